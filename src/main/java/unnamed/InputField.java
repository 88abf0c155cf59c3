/*
 * A FileNode that adds subscription and pattern strings, a status code and a value, and hands
 * presence and status questions to its folder as a JabberSession. writeTo stores subscription and
 * pattern after the base fields, and the stream constructor reads them back in that order.
 * bindValue and copyFrom both set the status code, make the node online only when that code is
 * non-zero, mark it dirty and refresh its flags. The methods that cast folder need a JabberSession
 * folder.
 */
package unnamed;

import multime.MultiME;

public final class InputField extends FileNode {
   private String subscription;
   private String pattern;
   private String value;
   private int statusCode;
   /**
    * Set by markPending and reported by isFolder; nothing shown clears it.
    */
   public boolean pending;

   static {
      MultiME.classLoaded("y");
   }

   /**
    * Returns this so the call can be chained after construction.
    */
   public final InputField markPending() {
      this.pending = true;
      return this;
   }

   public final ByteBuilder writeTo(ByteBuilder writer) {
      return super.writeTo(writer).writeString(this.subscription).writeString(this.pattern);
   }

   public final boolean isPackaged() {
      return true;
   }

   public final boolean isExecutable() {
      return true;
   }

   public InputField(JabberSession session, String path, String name, String subscription, String pattern) {
      super(session, path, name);
      this.subscription = subscription;
      this.pattern = pattern;
   }

   /**
    * Marks the node offline and has its folder update the listed item.
    */
   public final InputField attach() {
      this.setOnline(false);
      this.folder.updateItem(this);
      return this;
   }

   public final boolean isFolder() {
      return this.pending;
   }

   /**
    * The status code is read from the element only when the value matches resource 619106.
    * Otherwise it stays 0 and copyFrom leaves the node offline.
    */
   public final void bindValue(String value, XmlElement element) {
      this.value = value;
      this.statusCode = 0;
      if(AppCore.equalsResource(619106, value)) {
         this.statusCode = readKind(element);
      }

      // Copying from itself sets the online flag from the status code and refreshes the flags.
      this.copyFrom(this);
   }

   public final int sendPresence(int option) {
      return ((JabberSession)this.folder).sendPresenceType(this.path, option);
   }

   public final void reset() {
      this.statusCode = 0;
      this.subscription = null;
      this.pattern = null;
      this.value = null;
      this.setOnline(false);
      super.reset();
   }

   /**
    * A missing child or empty text gives 1, each known kind gives 2 to 6 and an unknown kind gives
    * 1. The result is never 0, so a value bound this way always ends up online.
    */
   private static int readKind(XmlElement element) {
      XmlElement kindElement = element.findChildByKey(292007);
      if(kindElement == null) {
         return 1;
      } else {
         String kind;
         if(!StringUtil.isNotEmpty(kind = AppCore.bufferToString(kindElement.text))) {
            return 1;
         } else if(AppCore.equalsResource(270984, kind)) {
            return 4;
         } else if(AppCore.equalsResource(291930, kind)) {
            return 2;
         } else if(AppCore.equalsResource(160862, kind)) {
            return 6;
         } else if(AppCore.equalsResource(226400, kind)) {
            return 5;
         } else {
            return AppCore.equalsResource(226403, kind)?3:1;
         }
      }
   }

   public final int computeIcon() {
      // The folder maps the status code and subscription to the icon.
      return ((JabberSession)this.folder).mapStatus(this.statusCode, this.subscription);
   }

   public final int resolveMode() {
      int code;
      // With the account open (code 4) it sends both option 1 and option 0 before reporting 4.
      if((code = ((JabberSession)this.folder).checkOpen()) != 4) {
         return code;
      } else {
         this.sendPresence(1);
         this.sendPresence(0);
         return 4;
      }
   }

   public final boolean isShared() {
      // isShared and isSynced both hold only when the folder is not a service JID.
      return !((JabberSession)this.folder).isServiceJid();
   }

   public final boolean isSynced() {
      return !((JabberSession)this.folder).isServiceJid();
   }

   public final boolean isEncrypted() {
      return true;
   }

   public final boolean isArchived() {
      return false;
   }

   /**
    * A null source clears the status code and the value. The item is online only when the status
    * code is non-zero.
    */
   public final void copyFrom(InputField source) {
      // Copying from this node itself, as bindValue does, keeps both fields and only re-derives
      // the flags.
      this.statusCode = source != null?source.statusCode:0;
      this.value = source != null?source.value:null;
      this.setOnline(this.statusCode != 0);
      this.dirty = true;
      this.updateFlags();
   }

   /**
    * This must read the subscription then the pattern, the same order writeTo writes them.
    */
   public InputField(Node folder, ByteBuilder reader) {
      super(folder, reader);
      this.subscription = reader.readString();
      this.pattern = reader.readString();
   }

   public static void staticClinitSuperClone() {
      MultiME.classLoaded("y");
   }

   public static void staticSuperCleaningRoutine() {
      ;
   }
}
