/*
 * Keeps a row of tab-like slots in the registry vector at slot 242, with the current slot held at
 * slot 243, and paints them along the top bar. initItems fills the vector, makes its first element
 * current and lays the row out, so it has to run before the methods that read those slots.
 * relayout gives every slot a width and a left edge by trying display modes from widest to
 * narrowest until the row ends within the screen width. paintAll refreshes the first slot from the
 * focused row's target and then draws each slot. focusOwner, ensureSpecial and removeSpecial
 * change focus or membership and then lay the row out again.
 */
package unnamed;

import java.util.Vector;

import multime.MultiME;

public final class FocusSlot {
   /**
    * Icon used when the owner has no non-zero hash; paintAll overwrites it with the focused
    * target's layer.
    */
   private int iconId;
   /**
    * Set by measureWidth in mode 0; a compact slot paints its icon without its label.
    */
   private boolean compact;
   private String label;
   /**
    * width and left are set by relayout (through measureWidth) and read by paintItem.
    */
   public int width;
   public int left;
   /**
    * initItems and ensureSpecial create slots with role 4 or role 36; fallbackIcon and the lookup
    * methods branch on it.
    */
   public int role;
   /**
    * Null for the default slot and the special slot, which are built without a node.
    */
   public final Node owner;

   static {
      MultiME.classLoaded("x");
   }

   private void update(int iconId, String label) {
      this.iconId = iconId;
      this.label = label;
   }

   // Mode 0 shows the icon only, mode 1 shows the label on the current slot only,
   // any other mode shows the label; shrink narrows icon-only slots other than the current one.
   private void measureWidth(int mode, int shrink) {
      while(true) {
         // left is cleared here, and relayout sets the real position once every width is known.
         this.left = 0;
         switch(mode) {
            case 0:
               this.compact = true;
               // A non-current slot adds shrink to 24: relayout's mode -3 arrives as shrink -3 and
               // gives 21 pixels, while the current slot stays at 24.
               this.width = 24 + (this == getCurrent() ? 0 : shrink);
               return;
            case 1:
               {
                  // Mode 1 runs the loop a second time, as mode 2 for the current slot or mode 0
                  // with no shrink for the rest.
                  int nextMode = this == getCurrent() ? 2 : 0;
                  shrink = 0;
                  mode = nextMode;
                  continue;
               }
            default:
               this.compact = false;
               // The 26 extra pixels cover the icon and padding, since paintItem draws the label
               // at left + 22.
               this.width = 26 + GameRegistry.getFontContext(0).stringWidth(this.label);
               return;
         }
      }
   }

   public static final void paintAll(PaintContext graphics, int barHeight) {
      Vector slots = (Vector)GameRegistry.getObject(242);
      int count = slots.size();
      Node activeOwner;
      int textY;
      // When flag 69 is clear and a target exists, the first slot mirrors the target's layer and
      // host. relayout runs only when one of them changed, so the widths follow the new label.
      if(!GameRegistry.isSet(69) && (activeOwner = findActiveOwner()) != null) {
         // textY briefly holds the target's layer here and is reused below for the text's y
         // position.
         textY = activeOwner.getLayer();
         String host = activeOwner.getHost();
         FocusSlot first = AppCore.focusAt(slots, 0);
         if(first.iconId != textY || !AppCore.equalsObj(first.label, host)) {
            first.update(textY, host);
            relayout();
         }
      }

      // Subtraction binds tighter than the shift, so this centres the text: barHeight 30 and a
      // registry value of 12 give y 9.
      textY = barHeight - GameRegistry.getInt(272) >> 1;
      // Centres a 16-pixel icon: barHeight 30 gives y 7.
      int iconY = barHeight - 16 >> 1;

      for(int index = 0; index < count; ++index) {
         AppCore.focusAt(slots, index).paintItem(graphics, textY, barHeight, iconY);
      }

      // A one-pixel line across the full screen width on the bar's last row.
      graphics.fillRectColor(20, 0, barHeight - 1, GameRegistry.screenWidth, 1);
   }

   private void paintItem(PaintContext graphics, int textY, int barHeight, int iconY) {
      boolean current = this == GameRegistry.getObject(243);
      int color = current?20:21;
      // The two short rows, inset by 2 and then by 1 pixel, round the top corners before the body
      // starts at y 3.
      graphics.fillRectColor(color, this.left + 2, 1, this.width - 4, 1);
      graphics.fillRectColor(color, this.left + 1, 2, this.width - 2, 1);
      // With barHeight 30, the current slot's body fills y 3 to 28 and touches the bottom line at
      // y 29, while other slots stop at y 27 and leave a one-pixel gap.
      graphics.fillRectColor(color, this.left, 3, this.width, barHeight - (current?4:5));
      graphics.drawChain(this.iconFor(this.owner), this.left + 4, iconY);
      if(!this.compact) {
         graphics.drawTextDefault(current?17:18, 0, this.label, this.left + 22, textY);
      }

   }

   /**
    * Follows screen 4, then its focused row, then the row's payload as a ViewNode, then that
    * view's target; any missing link gives null.
    */
   private static Node findActiveOwner() {
      Event screen;
      if((screen = GameRegistry.findScreen(4)) != null) {
         Item item;
         if((item = screen.getFocusedRow()) != null) {
            ViewNode view;
            if((view = AppCore.asViewNode(item.payload)) != null) {
               return view.getTarget();
            }
         }
      }

      return null;
   }

   private int iconFor(Node node) {
      int hash;
      // A node hash of 0 counts as absent, as does a null node.
      if(node != null && (hash = node.getHash()) != 0) {
         return hash;
      } else {
         return this.fallbackIcon();
      }
   }

   private int fallbackIcon() {
      int flags;
      // A role-4 slot without an owner shows the combined flags when they are non-zero. A role-36
      // slot shows 16385 while a fetch is pending and flag 190 is set. In every other case the
      // slot shows iconId.
      if(this.role == 4 && this.owner == null && 0 != (flags = ScreenManager.getCombinedFlags((Node)null))) {
         return flags;
      } else {
         return this.role == 36 && HttpFetchTask.hasPending() && GameRegistry.isSet(190)?16385:this.iconId;
      }
   }

   private void register() {
      ((Vector)GameRegistry.getObject(242)).addElement(this);
   }

   private FocusSlot(int iconId, String label, int role, Node owner) {
      this.iconId = iconId;
      this.label = label;
      this.role = role;
      this.owner = owner;
   }

   private FocusSlot(int iconId, int labelId, int role) {
      this(iconId, GameRegistry.getString(labelId), role, null);
   }

   public static final void initItems() {
      Vector slots = HttpFetchTask.acquireVector();
      GameRegistry.slots[242] = slots;
      Vector nodes = StringUtil.nodes;
      int count = nodes.size();
      // Flag 69 with nodes present gives one role-4 slot per node, and any other case gives one
      // default slot. In both cases the vector has at least one element for elementAt(0) below.
      if(GameRegistry.isSet(69) && count != 0) {
         for(int index = 0; index < count; ++index) {
            Node node = AppCore.nodeAt(nodes, index);
            FocusSlot slot = new FocusSlot(node.getLayer(), node.getHost(), 4, node);
            slot.register();
         }
      } else {
         FocusSlot defaultSlot = new FocusSlot(156, -2146428697, 4);
         defaultSlot.register();
      }

      if(GameRegistry.isSet(55)) {
         FocusSlot special = new FocusSlot(240, -2146821897, 36);
         special.register();
      }

      Object first = ((Vector)GameRegistry.getObject(242)).elementAt(0);
      GameRegistry.slots[243] = first;
      relayout();
   }

   public static final FocusSlot nextItem() {
      Vector slots;
      // If the current slot is not in the vector, indexOf gives -1 and the first slot is returned.
      int index = (slots = (Vector)GameRegistry.getObject(242)).indexOf(getCurrent());
      FocusSlot result;
      if(index == slots.size() - 1) {
         result = null;
      } else {
         result = AppCore.focusAt(slots, index + 1);
      }

      return result;
   }

   public static final FocusSlot previousItem() {
      Vector slots;
      int index = (slots = (Vector)GameRegistry.getObject(242)).indexOf(getCurrent());
      FocusSlot result;
      if(index == 0) {
         result = null;
      } else {
         result = AppCore.focusAt(slots, index - 1);
      }

      return result;
   }

   public static final void setCurrent(FocusSlot slot) {
      GameRegistry.slots[243] = slot;
   }

   // Lays the slots out side by side, lowering the mode until they fit the screen.
   private static void relayout() {
      Vector slots = (Vector)GameRegistry.getObject(242);
      int count = slots.size();
      slots.trimToSize();
      // Mode 2 labels every slot, 1 labels only the current slot and 0 shows icons only. Negative
      // modes keep icons only and pass the mode as shrink, so each further pass narrows
      // non-current slots by one more pixel.
      int mode = 2;

      while(true) {
         int index = count;

         while(--index >= 0) {
            if(mode >= 0) {
               AppCore.focusAt(slots, index).measureWidth(mode, 0);
            } else {
               AppCore.focusAt(slots, index).measureWidth(0, mode);
            }
         }

         // Each slot starts one pixel after the previous end, so the first slot's left is 20.
         int position = 19;

         for(int slotIndex = 0; slotIndex < count; ++slotIndex) {
            FocusSlot slot;
            (slot = AppCore.focusAt(slots, slotIndex)).left = position + 1;
            position = slot.left + slot.width;
         }

         if(position <= GameRegistry.screenWidth) {
            return;
         }

         --mode;
      }
   }

   public static final FocusSlot getCurrent() {
      return (FocusSlot)GameRegistry.getObject(243);
   }

   public static final void refocusCurrent() {
      // Looks up the current slot's owner with role 4. If the current slot is the special one
      // (role 36, no owner), focus moves to the ownerless role-4 slot, or else to the first slot.
      focusOwner(4, getCurrent().owner);
   }

   public static final void focusOwner(int role, Node owner) {
      Vector slots;
      // Scans from the end, so among equal matches the last one wins. Owners are compared by
      // reference.
      int index = (slots = (Vector)GameRegistry.getObject(242)).size();

      FocusSlot slot;
      while(true) {
         if(--index < 0) {
            break;
         }

         slot = AppCore.focusAt(slots, index);
         if(owner == slot.owner && slot.role == role) {
            setCurrent(slot);
            break;
         }
      }

      // index is negative only when the scan found no match, and focus then falls back to the
      // first slot.
      if(index < 0) {
         slot = AppCore.focusAt(slots, 0);
         setCurrent(slot);
      }

      relayout();
   }

   public static final void ensureSpecial() {
      Vector slots;
      // Adds and lays out a role-36 slot only when the scan finds none, so repeated calls add at
      // most one.
      int index = (slots = (Vector)GameRegistry.getObject(242)).size();

      do {
         if(--index < 0) {
            FocusSlot special = new FocusSlot(240, -2146821897, 36);
            special.register();
            relayout();
            return;
         }
      } while(AppCore.focusAt(slots, index).role != 36);

   }

   public static final void removeSpecial() {
      // Does nothing while flag 55 is set. Otherwise it removes the last role-36 slot found, if
      // there is one.
      if(!GameRegistry.isSet(55)) {
         Vector slots;
         int index = (slots = (Vector)GameRegistry.getObject(242)).size();

         FocusSlot special;
         do {
            if(--index < 0) {
               return;
            }
         } while((special = AppCore.focusAt(slots, index)).role != 36);

         StringUtil.removeElement(slots, special);
         // Focus on the removed slot falls back to the first slot, as in focusOwner.
         if(special == getCurrent()) {
            setCurrent(AppCore.focusAt(slots, 0));
         }

         relayout();
      }
   }

   /**
    * Makes the same classLoaded call as the static initializer.
    */
   public static void staticClinitSuperClone() {
      MultiME.classLoaded("x");
   }

   public static void staticSuperCleaningRoutine() {
      ;
   }
}
