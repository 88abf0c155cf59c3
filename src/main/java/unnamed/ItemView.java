/*
 * A contact card view that holds name parts, address, dates, level, comma lists and status text
 * read in one of two binary layouts, and turns them into rows of labelled text. readFrom parses
 * numbered tags, and readFieldValues parses fields whose names are matched against a list of known
 * names. Each parser then derives fullName and layer from what it read. buildFields chooses the
 * rows by the owner's type (BinaryImSession, Group or JabberSession) and uses the static
 * formatters to turn raw fields into display strings.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import multime.MultiME;

public final class ItemView extends ViewNode {
   private String userPart;
   private String domainPart;
   private String nameFirst;
   private String nameMiddle;
   private String nameLast;
   /**
    * A "yyyy-mm-dd" string from readFieldValues, shown through toDisplayDate.
    */
   private String dateCode;
   private String description;
   private String phoneList;
   private String phone;
   private String statusText;
   private String tag;
   private String noteText;
   /**
    * revision and level come from parseBounded in readFieldValues. formatLevel shows no row for a
    * level of 0.
    */
   private int revision;
   private int level;
   private int kind;
   /**
    * A day number from readFrom, shown through formatDate; Integer.MIN_VALUE gives no date.
    */
   private int dayCode;
   public String address;
   public String fullName;
   public Image icon;
   public String hint;
   public final Node owner;

   static {
      MultiME.classLoaded("w");
   }

   private static String formatList(String text) {
      // A null text is treated as the empty string.
      String source = text != null ? text : GameRegistry.emptyString;
      Vector parts = StringUtil.split(StringUtil.trim(source), ',');
      ByteBuilder builder = new ByteBuilder();
      int index = 0;

      // Each part is escaped and followed by ", " (chars 44 and 32) unless it is the last one, so
      // "a,b" becomes "a, b". The parts vector goes back to the pool before the result is
      // returned.
      while(true) {
         if(index >= parts.size()) {
            HttpFetchTask.releaseVector(parts);
            return builder.asString();
         }

         builder.append(StringUtil.escape(AppCore.stringAt(parts, index)));
         ++index;
         if(index < parts.size()) {
            builder.appendChar(44).appendChar(32);
         }
      }
   }

   public final Node getTarget() {
      return this.owner;
   }

   private static String formatLevel(int level) {
      String result = null;
      // A level of 0 gives null, and buildFields skips null values.
      if(level != 0) {
         result = StringUtil.listItem(-2137512538, level);
      }

      return result;
   }

   public final int getWidth() {
      return 0;
   }

   public final String getName() {
      return this.fullName;
   }

   public final String getTitle() {
      String list = this.phoneList;
      String fallback = GameRegistry.emptyString;
      if(list != null) {
         return list;
      } else {
         return fallback;
      }
   }

   private static String formatDate(int dayCode) {
      if(dayCode == Integer.MIN_VALUE) {
         return null;
      } else {
         DateTime date = new DateTime(dayCode);
         // Builds "yyyy-mm-dd", adding 1 to the month and padding month and day with appendPadded,
         // then converts it to the display order.
         return toDisplayDate((new ByteBuilder()).appendInt(date.year).appendChar(45).appendPadded(date.month + 1).appendChar(45).appendPadded(date.day).asString());
      }
   }

   // Turns "yyyy-mm-dd" into "dd/mm/yyyy"; null for anything else.
   private static String toDisplayDate(String isoDate) {
      // Only the length and the digit positions are checked. The characters at indexes 4 and 7 can
      // be anything.
      if(isoDate != null && isoDate.length() == 10) {
         ByteBuilder builder = new ByteBuilder();

         int index;
         char digit;
         // Day digits at indexes 8 and 9 come first, then "/" (47), then the month at 5 and 6,
         // then "/" and the year at 0 to 3. A non-digit in any of these positions gives null.
         for(index = 8; index < 10; ++index) {
            digit = isoDate.charAt(index);
            if(!StringUtil.isDigit(digit)) {
               return null;
            }

            builder.appendChar(digit);
         }

         builder.appendChar(47);

         for(index = 5; index < 7; ++index) {
            digit = isoDate.charAt(index);
            if(!StringUtil.isDigit(digit)) {
               return null;
            }

            builder.appendChar(digit);
         }

         builder.appendChar(47);

         for(index = 0; index < 4; ++index) {
            digit = isoDate.charAt(index);
            if(!StringUtil.isDigit(digit)) {
               return null;
            }

            builder.appendChar(digit);
         }

         return builder.asString();
      } else {
         return null;
      }
   }

   public ItemView(FileNode item) {
      // The owner is the item's folder, and the address, name and layer are copied from the item.
      this(item.folder);
      this.address = item.path;
      this.fullName = item.name;
      this.layer = item.getLayer();
   }

   public ItemView(Node owner) {
      this.owner = owner;
   }

   public final ItemView readFrom(ByteBuilder reader) {
      int secondFlag = 0;
      int firstFlag = 0;
      this.address = reader.readString();
      reader.skipField();
      // After the address and one skipped field, a byte gives the number of tagged fields that
      // follow.
      int count = reader.readByte();

      while(--count >= 0) {
         // String tags continue past the skipField below. Integer tags and unknown tags break to
         // it, so one more field is skipped after each of them.
         switch(reader.readVarInt()) {
            case 102:
               this.nameMiddle = reader.readString();
               continue;
            case 103:
               this.nameLast = reader.readString();
               continue;
            case 104:
               this.kind = StringUtil.decode(1, reader.readInt(2));
               break;
            case 106:
               this.nameFirst = reader.readString();
               continue;
            case 111:
               this.description = reader.readString();
               continue;
            case 112:
               this.dayCode = reader.readInt(2);
               break;
            case 2035:
               firstFlag = reader.readInt(2);
               break;
            case 2050:
               secondFlag = reader.readInt(2);
               break;
            case 2052:
               this.statusText = reader.readString();
               continue;
            case 2056:
               this.phoneList = reader.readString();
               continue;
            default:
               break;
         }

         reader.skipField();
      }

      reader.clear();
      // The name and layer are built only after clear(), once every field is in. The address is
      // passed to formatName as well.
      this.fullName = StringUtil.formatName(this.nameFirst, this.nameMiddle, this.nameLast, this.address);
      // The two flags only count as zero or non-zero when the address is classified.
      this.layer = Group.classify(this.address, firstFlag != 0, secondFlag != 0);
      return this;
   }

   public final Event buildFields() {
      // Registry int 2314 gets a default value, then 0 for a JabberSession owner without a note.
      // The open-screen check below overrides both.
      GameRegistry.setInt(2314, -2146945704);
      if(this.owner instanceof JabberSession && this.noteText == null) {
         GameRegistry.setInt(2314, 0);
      }

      boolean showExtra = GameRegistry.findScreen(138) != null;
      if(showExtra) {
         GameRegistry.setInt(2314, -2146421927);
      }

      Event event = Event.create(2311, null);
      // The label list's size limits how many row cases run, and its nth entry labels case n.
      Vector labels = StringUtil.list(-2132862600);
      String value;
      int index;
      int type;
      String labelKey;
      if(this.owner instanceof BinaryImSession) {
         FileNode item = this.owner.getItem(this.address);
         Member member = item instanceof Member?(Member)item:null;
         // The cast yields null when the item is not a Member, so cases 10 to 12 are
         // skipped. The extra row is added only when the extra screen is open and a value exists.
         if(showExtra && StringUtil.isNotEmpty(value = ((BinaryImSession)this.owner).findLabel(this.address))) {
            event.add(Item.of(GameRegistry.emptyString, 0).addIcon(243).addText(value, 1, 0));
         }

         for(index = 0; index < labels.size(); ++index) {
            type = -1;
            labelKey = AppCore.stringAt(labels, index);
            // Each label is built from its key through a pooled buffer and StringUtil.terminate.
            String label = HttpFetchTask.finishString(StringUtil.terminate(HttpFetchTask.acquireStringBuffer().append(labelKey)));
            value = null;
            switch(index) {
               case 0:
                  value = this.nameFirst;
                  break;
               case 1:
                  value = this.nameMiddle;
                  break;
               case 2:
                  value = this.nameLast;
                  break;
               case 3:
                  value = this.address;
                  // An address ending with key 558529 is shown without the part from '@' on, under
                  // an alternative label.
                  if(AppCore.endsWithKey(value, 558529)) {
                     value = AppCore.prefixBefore(value, '@');
                     label = GameRegistry.getString(334081);
                  }
                  break;
               case 4:
                  if(this.kind != 0) {
                     // A non-zero kind becomes icon 314 + kind, so kind 2 gives icon 316.
                     type = 314 + this.kind;
                     value = GameRegistry.getString(65718);
                  }
                  break;
               case 5:
                  value = toDisplayDate(this.dateCode);
                  break;
               case 6:
                  value = formatLevel(this.level);
                  break;
               case 7:
                  value = this.phone;
                  break;
               case 8:
                  type = 283;
                  value = formatList(this.phoneList);
                  break;
               case 9:
                  type = this.layer;
                  value = this.statusText;
                  // Layer 155 with no status text still gets a row, using a default string.
                  if(type == 155 && !StringUtil.isNotEmpty(value)) {
                     value = GameRegistry.getString(-2146421250);
                  }
                  break;
               case 10:
                  if(member != null) {
                     value = member.getLabel();
                     type = member.getLayer();
                  }
                  break;
               case 11:
                  if(member != null) {
                     value = member.detail;
                     type = 242;
                  }
                  break;
               case 12:
                  if(member != null) {
                     value = member.summary;
                     type = 2;
                  }
            }

            if(StringUtil.isNotEmpty(value)) {
               // Only non-empty values get a row, so cases that leave value null add nothing.
               event.add(Item.of(label, 0).addIcon(type).addText(value, 0, 16));
            }
         }
      } else if(this.owner instanceof Group) {
         FileNode item = this.owner.getItem(this.address);
         // A null item gives a null contact, which case 9 checks before using it.
         ConnectionErrors contact = (ConnectionErrors)item;

         for(index = 0; index < labels.size(); ++index) {
            type = -1;
            labelKey = AppCore.stringAt(labels, index);
            String label = HttpFetchTask.finishString(StringUtil.terminate(HttpFetchTask.acquireStringBuffer().append(labelKey)));
            value = null;
            switch(index) {
               case 0:
                  value = this.nameFirst;
                  break;
               case 1:
                  value = this.nameMiddle;
                  break;
               case 2:
                  value = this.nameLast;
                  break;
               case 3:
                  value = this.address;
                  // An address without '@' (char 64) gets the alternative label but still shows in
                  // full.
                  if(value.indexOf(64) < 0) {
                     label = GameRegistry.getString(334081);
                  }
                  break;
               case 4:
                  if(this.kind != 0) {
                     type = 314 + this.kind;
                     value = GameRegistry.getString(65718);
                  }
                  break;
               case 5:
                  value = formatDate(this.dayCode);
                  break;
               case 6:
               case 7:
               case 10:
               case 11:
               case 12:
               default:
                  break;
               case 8:
                  type = 283;
                  value = formatList(this.phoneList);
                  break;
               case 9:
                  type = this.layer;
                  value = this.statusText;
                  // When the item is a ConnectionErrors, its layer and text replace the layer and status
                  // text of this view. A null text becomes the empty string.
                  if(contact != null) {
                     type = contact.getLayer();
                     String text = contact.text;
                     value = text != null ? text : GameRegistry.emptyString;
                  }
                  break;
               // Only the Group layout has a description row, at index 13.
               case 13:
                  value = this.description;
            }

            if(StringUtil.isNotEmpty(value)) {
               event.add(Item.of(label, 0).addIcon(type).addText(value, 0, 16));
            }
         }
      } else if(this.owner instanceof JabberSession) {
         // A JabberSession owner gets an optional image row, a heading and an optional hint row
         // instead of the labelled fields.
         if(this.icon != null) {
            PaintContext canvas = new PaintContext(this.icon);
            event.add(Item.ofImage(canvas));
         }

         event.setHeading(this.layer, this.fullName);
         if(this.hint != null) {
            event.add(Item.of(this.hint, 0));
         }
      }

      // The label vector goes back to the pool once the rows are built.
      HttpFetchTask.releaseVector(labels);
      return event;
   }

   public final ItemView readFieldValues(ByteBuilder reader, int count, Vector names, Vector knownNames) {
      for(int index = 0; index < count; ++index) {
         int match = knownNames.size();
         String name = AppCore.stringAt(names, index);

         // Scans the known names from the end, so a duplicate known name matches at its last
         // index. No match leaves -1, and that field is skipped.
         while(--match >= 0 && !AppCore.equalsAt(name, knownNames, match)) {
            ;
         }

         // Values are read in the order the names arrive, and the known-name index picks the field
         // each one fills.
         switch(match) {
            case 0:
               this.userPart = reader.readString();
               break;
            case 1:
               this.domainPart = reader.readString();
               break;
            case 2:
               this.nameFirst = reader.readEncoded(null);
               break;
            case 3:
               this.nameMiddle = reader.readEncoded(null);
               break;
            case 4:
               this.nameLast = reader.readEncoded(null);
               break;
            case 5:
               this.kind = StringUtil.parseBounded(reader.readString(), 1, 2, 0);
               break;
            case 6:
               this.dateCode = reader.readString();
               break;
            case 7:
               this.phone = reader.readEncoded(null);
               break;
            case 8:
               this.level = StringUtil.parseBounded(reader.readString(), 1, 12, 0);
               break;
            case 9:
               this.phoneList = reader.readString();
               break;
            case 10:
               this.revision = StringUtil.parseBounded(reader.readString(), 0, 999, 0);
               break;
            case 11:
               this.tag = reader.readString();
               break;
            case 12:
               this.statusText = reader.readEncoded(null);
               break;
            default:
               reader.skipField();
         }
      }

      // The address is user part, "@" (64), domain part.
      ByteBuilder builder = HttpFetchTask.newBufferString(this.userPart).appendChar(64).append(this.domainPart);
      this.address = builder.asString();
      String displayAddress = this.address;
      // For the domain that matches resource 492994, formatName gets the user part alone in place
      // of the full address.
      if(AppCore.equalsResource(492994, this.domainPart)) {
         displayAddress = this.userPart;
      }

      this.fullName = StringUtil.formatName(this.nameFirst, this.nameMiddle, this.nameLast, displayAddress);
      // The layer comes from the address together with the revision and tag just read.
      this.layer = BinaryImSession.mapCodeFor(this.address, this.revision, this.tag);
      return this;
   }

   /**
    * The card's comma list (field 9, shown through formatList), which BinaryImSession merges with a contact's
    * aliases.
    */
   public final String members() {
      return this.phoneList;
   }

   public final ItemView setNote(String note) {
      // A null note leaves the current note as it is.
      if(note != null) {
         this.noteText = note;
      }

      return this;
   }

   public final String getNote() {
      return this.noteText;
   }

   public static void staticClinitSuperClone() {
      MultiME.classLoaded("w");
   }

   public static void staticSuperCleaningRoutine() {
      ;
   }
}
