package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.PIMList;
import javax.microedition.rms.RecordStore;

import multime.FakeDisplay;
import multime.MultiME;

public abstract class AppCore {
   public static int lastMinute;
   private static Object lock;
   public static boolean stopped;
   public static GameCanvas canvas;
   public static boolean resetRequested;
   public static boolean dirty;
   public static boolean busy;
   public static boolean exitRequested;
   private static boolean destroyed;
   public static Object sentinel;
   private static Integer[] smallIntegers;
   public static Boolean trueValue;
   public static Boolean falseValue;
   private static InputStream soundStream;
   private static Player player;
   private static boolean noIntern;

   static {
      MultiME.classLoaded("ba");
   }

   public static final int errorOr(int error, int code) {
      if(error != 0) {
         GameRegistry.setStringFromId(error);
         return 112;
      } else {
         return code;
      }
   }

   public static final Event addEach(Event screen, Vector nodes) {
      for(int i = 0; i < nodes.size(); ++i) {
         screen.add(viewNodeAt(nodes, i), false);
      }

      return screen;
   }

   public static final Event addEach(Event screen, Object[] nodes) {
      for(int i = nodes.length; --i >= 0; screen.add((ViewNode)nodes[i], false)) {
         ;
      }

      return screen;
   }

   public static final Event addEachFlagged(Event screen, Vector nodes) {
      for(int i = 0; i < nodes.size(); ++i) {
         screen.add(viewNodeAt(nodes, i), true);
      }

      return screen;
   }

   public static final int preferredHeight() {
      return GameRegistry.isSet(18)?10:55;
   }

   public static final void setHeader(int type, StringBuffer text) {
      setHeader(type, HttpFetchTask.finishString(text));
   }

   public static final void setHeader(int type, String text) {
      GameRegistry.setInt(2666, (type << 16) + 768);
      GameRegistry.pushText(2666, text);
   }

   public static final void setHeaderKey(int type, int stringId) {
      setHeader(type, GameRegistry.getString(stringId));
   }

   public static final void setFooterKey(int type, int stringId) {
      GameRegistry.setInt(2675, (type << 16) + 768);
      GameRegistry.pushText(2675, GameRegistry.getString(stringId));
   }

   public static final void setFooterOrError(int type, int stringId, int error, int nextCommand) {
      GameRegistry.setInt(311, nextCommand);
      if(error != 0) {
         ConnectionErrors.failCode(error);
      } else {
         setFooterKey(type, stringId);
      }

   }

   public static final StringBuffer prefixBuffer() {
      String text = GameRegistry.nullToEmpty(GameRegistry.getString(254));
      StringBuffer buffer = HttpFetchTask.acquireStringBuffer().append(text);
      int length;
      if((length = text.length()) != 0 && text.charAt(length - 1) != 32) {
         buffer.append(' ');
      }

      return buffer;
   }

   public static final boolean isValidEmail(String address) {
      int i = address.length();

      char c;
      do {
         if(--i < 0) {
            if(StringUtil.split(address, '@').size() == 2) {
               return true;
            }

            return false;
         }
      } while((c = address.charAt(i)) >= 65 && c <= 90 || c >= 97 && c <= 122 || c >= 48 && c <= 57 || c == 46 || c == 95 || c == 45 || c == 64);

      return false;
   }

   public static final boolean containsAnyOf(String text, int listId) {
      Vector words;
      int i = (words = StringUtil.split(GameRegistry.getString(listId), '\u0000')).size();

      do {
         if(--i < 0) {
            HttpFetchTask.releaseVector(words);
            return false;
         }
      } while(text.indexOf(stringAt(words, i)) < 0);

      return true;
   }

   public static final void collectAndShow(int screenId, Vector nodes) {
      if(StringUtil.sizeOf(nodes) == 0) {
         ConnectionErrors.failCode(-2144843468);
      } else {
         GameRegistry.pushScreen(addEach(Event.create(screenId, null), nodes));
      }
   }

   public static void runTask(Object[] request, String url) {
      request[1] = url;
      BackgroundTask.runWith(3, request);
   }

   public static void runTask(Object[] request) {
      try {
         request[0] = RemoteLoader.request((String)request[1], 7);
      } catch (Throwable failure) {
         request[0] = failure;
      }

   }

   private static void initMenu() {
      GameRegistry.pushScreen(Event.create(678, null));
      if(GameRegistry.isSet(11)) {
         flashBacklight(0);
      }

   }

   public static Object collectContacts(Vector entries) {
      try {
         PIM pim;
         String[] listNames = (pim = PIM.getInstance()).listPIMLists(PIM.CONTACT_LIST);

         for(int i = 0; i < StringUtil.count(listNames); ++i) {
            ContactList list = null;

            try {
               list = (ContactList)pim.openPIMList(PIM.CONTACT_LIST, 1, listNames[i]);
               addContacts(entries, list);
            } catch (Throwable ignored) {
               continue;
            } finally {
               try {
                  list.close();
               } catch (Throwable closeFailed) {
                  ;
               }

            }
         }
      } catch (Throwable failure) {
         return entries.size() == 0?failure:entries;
      }

      return entries;
   }

   private static void addContacts(Vector entries, ContactList list) throws PIMException {
      Enumeration items = ((PIMList)list).items();

      while(items.hasMoreElements()) {
         Object entry;
         if(null != (entry = contactEntry(nextContact(items), list))) {
            entries.addElement(entry);
         }
      }

   }

   private static Object contactEntry(Contact contact, ContactList list) {
      String number;
      String name;
      if(StringUtil.isNotEmpty(number = getContactNumber(contact)) && StringUtil.isNotEmpty(name = getContactName(contact, list))) {
         return StringUtil.joinPair(name, number);
      } else {
         return null;
      }
   }

   private static String getContactNumber(Contact contact) {
      String number;
      try {
         number = ((PIMItem)contact).getString(115, 0);
      } catch (Throwable ignored) {
         return null;
      }

      return number;
   }

   public static int saveContacts(Vector entries) {
      if(entries.size() == 0) {
         return -2145105298;
      } else {
         Object failure;
         if((failure = writeContacts(entries)) != null) {
            HttpFetchTask.queueObject(failure);
         }

         return 0;
      }
   }

   private static Object writeContacts(Vector entries) {
      ContactList list = null;

      try {
         list = (ContactList)PIM.getInstance().openPIMList(PIM.CONTACT_LIST, 2);
         int i = entries.size();

         while(true) {
            --i;
            if(i < 0) {
               return null;
            }

            addContact(list, stringAt(entries, i));
         }
      } catch (Throwable failure) {
         return failure;
      } finally {
         try {
            list.close();
         } catch (Throwable ignored) {
            ;
         }

      }
   }

   private static void addContact(ContactList list, String entry) throws PIMException {
      Vector parts = StringUtil.split(entry, '\u0000');
      Contact contact = list.createContact();
      PIMItem item = contact;
      setContactName(contact, list, stringAt(parts, 0));
      item.addString(115, 16, HttpFetchTask.finishString(HttpFetchTask.acquireStringBuffer().append('+').append(stringAt(parts, 1))));
      item.commit();
   }

   private static void setContactName(Contact contact, ContactList list, String name) {
      if(((PIMList)list).isSupportedField(106)) {
         String[] nameParts = new String[((PIMList)list).stringArraySize(106)];
         if(((PIMList)list).isSupportedArrayElement(106, 1)) {
            nameParts[1] = name;
         } else if(((PIMList)list).isSupportedArrayElement(106, 0)) {
            nameParts[0] = name;
         } else if(((PIMList)list).isSupportedArrayElement(106, 2)) {
            nameParts[2] = name;
         }

         ((PIMItem)contact).addStringArray(106, 0, nameParts);
      } else if(((PIMList)list).isSupportedField(107)) {
         ((PIMItem)contact).addString(107, 0, name);
      } else if(((PIMList)list).isSupportedField(105)) {
         ((PIMItem)contact).addString(105, 0, name);
      }

   }

   private static String getContactName(Contact contact, ContactList list) {
      String empty = GameRegistry.emptyString;
      String name = null;

      try {
         if(((PIMList)list).isSupportedField(105)) {
            name = intern(((PIMItem)contact).getString(105, 0));
         }
      } catch (Throwable ignored) {
         name = empty;
      }

      try {
         if(!StringUtil.isNotEmpty(name) && ((PIMList)list).isSupportedField(107)) {
            name = intern(((PIMItem)contact).getString(107, 0));
         }
      } catch (Throwable ignored) {
         name = empty;
      }

      if(!StringUtil.isNotEmpty(name) && ((PIMList)list).isSupportedField(106) && ((PIMItem)contact).countValues(106) > 0) {
         StringBuffer buffer = HttpFetchTask.acquireStringBuffer();
         String[] parts = internAll(((PIMItem)contact).getStringArray(106, 0));

         for(int i = 0; i < parts.length; ++i) {
            if(StringUtil.isNotEmpty(parts[i])) {
               buffer.append(buffer.length() > 0?GameRegistry.getString(65718):empty).append(parts[i]);
            }
         }

         return HttpFetchTask.finishString(buffer);
      }

      return name;
   }

   public static void notifyKind(int kind) {
      notifyEvent(GameRegistry.getInt(38 + (kind << 1)), GameRegistry.isSet(39 + (kind << 1)));
   }

   public static void notifyEvent(int sound, boolean vibrate) {
      if(GameRegistry.isSet(319)) {
         if(vibrate) {
            GameRegistry.vibrate();
         }

         if(sound != 0 && !GameRegistry.isSet(54) && ConnectionErrors.checkDeadline(6, 1000L)) {
            playSound(sound);
         }

      }
   }

   public static void updateClock() {
      DateTime now;
      int minute;
      if(ConnectionErrors.checkDeadline(1, 1000L) && (minute = (now = new DateTime()).minute) != lastMinute) {
         GameRegistry.setClockText(new ByteBuilder().appendInt(now.hour).appendChar(58).appendInt(minute));
         lastMinute = minute;
         dirty = true;
      }

   }

   public static void dispatchCommand(int command) {
      dirty = true;
      flashIfEnabled();
      Node account;
      BinaryImSession binaryAccount = asBinaryImSession(account = nodeSlot(GameRegistry.slots));
      ViewNode viewNode;
      FileNode contact = asFileNode(viewNode = viewNodeSlot(GameRegistry.slots));
      TreeNode group = asTreeNode(viewNode);
      Member member = asMember(viewNode);
      Record folder = recordSlot(GameRegistry.slots);
      ExpandableItem letter = expandableSlot(GameRegistry.slots);
      Vector selection = GameRegistry.getListSlot();
      Event screen;
      Item row;
      Object payload = (row = (screen = GameRegistry.getTopScreen()) == null?null:screen.getFocusedRow()) == null?null:row.payload;
      switch(command) {
      case 0:
         return;
      case 1:
         ConnectionErrors.refreshButtons();
         return;
      case 2:
         RemoteLoader.openStartScreen();
         return;
      case 3:
         GameRegistry.pushScreen(Event.create(account.getMaxSize(), null));
         return;
      case 4:
         VideoSnapshotCanvas.dispatchCurrent();
         return;
      case 5:
         GameRegistry.pushScreen(Event.create(1311, null));
         return;
      case 6:
         ConnectionErrors.checkUser(contact);
         return;
      case 7:
         GameRegistry.pushScreen(Event.create(1530, null));
         return;
      case 8:
         ConnectionErrors.sendStartup2();
         return;
      case 9:
         ConnectionErrors.updateStats();
         return;
      case 10:
         ConnectionErrors.checkCode18();
         return;
      case 11:
         ConnectionErrors.openStatus(contact);
         return;
      case 12:
         return;
      case 13:
         HttpFetchTask.submitProfile();
         return;
      case 14:
         return;
      case 15:
         ConnectionErrors.openAccountList();
         return;
      case 16:
         ConnectionErrors.clearPost();
         return;
      case 17:
         ConnectionErrors.openQuery(account);
         return;
      case 18:
         ConnectionErrors.queueItem(binaryAccount, letter);
         return;
      case 19:
         GameRegistry.pushScreen(contact.editScreen());
         return;
      case 20:
         HttpFetchTask.showProfile();
         return;
      case 21:
         ConnectionErrors.openItem(account);
         return;
      case 22:
         GameRegistry.pushScreen(Event.create(1052, null));
         return;
      case 23:
         setHeaderKey(23, -2130626037);
         return;
      case 24:
         setHeaderKey(24, -2127742754);
         return;
      case 25:
         ConnectionErrors.openSettings();
         return;
      case 26:
         ScreenManager.saveItemList();
         return;
      case 27:
         GameRegistry.pushScreen(Event.create(1403, null));
         return;
      case 28:
         ConnectionErrors.showText();
         return;
      case 29:
         ConnectionErrors.showCount();
         return;
      case 30:
         ConnectionErrors.resetForItem(viewNode);
         return;
      case 31:
         ConnectionErrors.resetAll();
         return;
      case 32:
         return;
      case 33:
         GameRegistry.pushScreen(Event.create(1735, null));
         return;
      case 34:
         ConnectionErrors.clearNotice();
         return;
      case 35:
         GameRegistry.pushScreen(Event.create(2174, null));
         return;
      case 36:
         ConnectionErrors.openFirst();
         return;
      case 37:
         ConnectionErrors.handleEmpty(binaryAccount);
         return;
      case 38:
         ConnectionErrors.refreshList(binaryAccount);
         return;
      case 39:
         return;
      case 40:
         ConnectionErrors.openChat(contact);
         return;
      case 41:
         ConnectionErrors.handleRecord(binaryAccount, folder);
         return;
      case 42:
         ConnectionErrors.queueTable(binaryAccount, selection);
         return;
      case 43:
         folder.showLetters();
         return;
      case 44:
         ConnectionErrors.showWarning(account);
         return;
      case 45:
         GameRegistry.replaceScreens(Event.create(1460, null));
         return;
      case 46:
         GameRegistry.pushScreen(Event.create(2972, null));
         return;
      case 47:
         GameRegistry.pushScreen(Event.create(870, null));
         return;
      case 48:
         ConnectionErrors.handleEntry(binaryAccount, letter);
         return;
      case 49:
         GameRegistry.pushScreen(Event.create(1933, null));
         return;
      case 50:
         GameRegistry.pushScreen(Event.create(1277, null));
         return;
      case 51:
         ConnectionErrors.updateSelection(folder, letter);
         return;
      case 52:
         letter.emitBody();
         return;
      case 53:
         letter.sendToggleState();
         return;
      case 54:
         HttpFetchTask.sendDefaultMessage();
         return;
      case 55:
         setFooterKey(55, -2144848874);
         return;
      case 56:
         GameRegistry.pushScreen(Event.create(2684, null));
         return;
      case 57:
         ConnectionErrors.resetFlags();
         return;
      case 58:
         ConnectionErrors.queueRecord(binaryAccount, folder);
         return;
      case 59:
         ConnectionErrors.parseLine();
         return;
      case 60:
         setHeaderKey(60, -2144050516);
         return;
      case 61:
         setHeaderKey(61, -2145623328);
         return;
      case 62:
         ConnectionErrors.updateCard(letter);
         return;
      case 63:
         ScreenManager.launchItem(contact);
         return;
      case 64:
         ConnectionErrors.setFlagsSized(contact);
         return;
      case 65:
         HttpFetchTask.showPhoneChoice(contact, 0, null);
         return;
      case 66:
         ConnectionErrors.openNode(account, payload, contact);
         return;
      case 67:
         GameRegistry.pushScreen(Event.create(2935, null));
         return;
      case 68:
         GameRegistry.pushScreen(Event.create(2985, null));
         return;
      case 69:
         GameRegistry.pushScreen(Event.create(1361, null));
         return;
      case 70:
         ConnectionErrors.showGroup(group);
         return;
      case 71:
         ConnectionErrors.showDetail(viewNode);
         return;
      case 72:
         ConnectionErrors.queueList(binaryAccount, selection);
         return;
      case 73:
         ConnectionErrors.showQuery(account);
         return;
      case 74:
         ConnectionErrors.listPhoneBookForExport(account);
         return;
      case 75:
         ConnectionErrors.listPhoneBookForImport(account);
         return;
      case 76:
         StringUtil.confirmRemoveAccount(account);
         return;
      case 77:
         ConnectionErrors.showJid(account);
         return;
      case 78:
         ConnectionErrors.queueVector(binaryAccount, selection);
         return;
      case 79:
         ConnectionErrors.handleMessageItem(binaryAccount);
         return;
      case 80:
         GameRegistry.pushScreen(Event.create(2755, null));
         return;
      case 81:
         ConnectionErrors.queueOptions(binaryAccount);
         return;
      case 82:
         ConnectionErrors.handleAckItem(binaryAccount);
         return;
      case 83:
         return;
      case 84:
         HttpFetchTask.showTextOptions();
         return;
      case 85:
         ConnectionErrors.showAlert2(account, contact);
         return;
      case 86:
         ConnectionErrors.showSubItems(contact);
         return;
      case 87:
         ConnectionErrors.sendLocale();
         return;
      case 88:
         GameRegistry.pushScreen(Event.create(2721, null));
         return;
      case 89:
         GameRegistry.pushScreen(Event.create(3005, null));
         return;
      case 90:
         ConnectionErrors.showEntryFor(binaryAccount, folder);
         return;
      case 91:
         return;
      case 92:
         ConnectionErrors.resetItem(contact);
         return;
      case 93:
         ScreenManager.initItems(contact);
         return;
      case 94:
         ConnectionErrors.showListA();
         return;
      case 95:
         ScreenManager.showKeyboard();
         return;
      case 96:
         ConnectionErrors.showPage();
         return;
      case 97:
         ConnectionErrors.openList(member);
         return;
      case 98:
         ConnectionErrors.showListB();
         return;
      case 99:
         ConnectionErrors.showListC();
         return;
      case 100:
         GameRegistry.pushScreen(Event.create(1594, null));
         return;
      case 101:
         ConnectionErrors.showProperty();
         return;
      case 102:
         ConnectionErrors.openLink();
         return;
      case 103:
         HttpFetchTask.initSession();
         return;
      case 104:
         setHeaderKey(104, -2145099012);
         return;
      case 105:
         GameRegistry.dispatchStart(account);
         return;
      case 106:
         ConnectionErrors.showImage();
         return;
      case 107:
         ConnectionErrors.showIdInfo(contact);
         return;
      case 108:
         return;
      case 109:
         return;
      case 110:
         HttpFetchTask.sendAction();
         return;
      case 111:
         ConnectionErrors.showNotes();
         return;
      case 112:
         ConnectionErrors.closeWithCode(112);
         return;
      case 113:
         ConnectionErrors.openMessage(binaryAccount);
         return;
      case 114:
         ConnectionErrors.openDetail(member);
         return;
      case 115:
         return;
      case 116:
         ConnectionErrors.pushEntry(letter);
         return;
      case 117:
         GameRegistry.pushScreen(Event.create(3044, null));
         return;
      case 118:
         ConnectionErrors.queueAll(binaryAccount);
         return;
      case 119:
         return;
      case 120:
         initMenu();
         return;
      case 121:
         return;
      case 122:
         setHeaderKey(122, -2143734722);
         return;
      case 123:
         GameRegistry.pushScreen(contact.historyScreen());
         return;
      case 124:
         GameRegistry.pushScreen(Event.create(1292, null));
         return;
      case 125:
         ConnectionErrors.showInvisibleList(account);
         return;
      case 126:
         ConnectionErrors.showVisibleList(account);
         return;
      case 127:
         ConnectionErrors.showIgnoredList(account);
         return;
      case 128:
         ConnectionErrors.showTree(contact);
         return;
      case 129:
         GameRegistry.pushScreen(Event.create(2365, null));
         return;
      case 130:
         ConnectionErrors.logoutAction(binaryAccount);
         return;
      case 131:
         ConnectionErrors.openCollection(member);
         return;
      case 132:
         GameRegistry.pushScreen(Event.create(1574, null));
         return;
      case 133:
         ConnectionErrors.openNextQuery();
         return;
      case 134:
         PlatformProbe.showImage();
         return;
      case 135:
         GameRegistry.pushScreen(Event.create(2614, null));
         return;
      case 136:
         ConnectionErrors.openAccount();
         return;
      case 137:
         ConnectionErrors.clearSaved();
         return;
      case 138:
         ConnectionErrors.loadListing(binaryAccount);
         return;
      case 139:
         ConnectionErrors.showSelected(binaryAccount);
         return;
      case 140:
         GameRegistry.pushScreen(Event.create(2414, null));
         return;
      case 141:
         ConnectionErrors.showStatus2(binaryAccount);
         return;
      case 142:
         return;
      case 143:
         ConnectionErrors.submitAccount(member, null, null);
         return;
      case 144:
         return;
      case 145:
         HttpFetchTask.showPreview();
         return;
      case 146:
         return;
      case 147:
         ConnectionErrors.showHelp();
         return;
      case 148:
         HttpFetchTask.launchRequest();
         return;
      case 149:
         ConnectionErrors.openRequest(member);
         return;
      case 150:
         ConnectionErrors.checkValue(member);
         return;
      case 151:
         return;
      case 152:
         HttpFetchTask.showChoice();
         return;
      case 153:
         return;
      case 154:
         return;
      case 155:
         ConnectionErrors.showImageA();
         return;
      default:
      }
   }

   private static boolean handleEmpty(Object queued) {
      if(queued != null) {
         return false;
      } else {
         Event screen;
         Item row = (screen = GameRegistry.getTopScreen()).getFocusedRow();
         BinaryImSession binaryAccount = asBinaryImSession(nodeSlot(GameRegistry.slots));
         Object payload = row == null?null:row.payload;
         ViewNode viewNode;
         FileNode contact = asFileNode(viewNode = viewNodeSlot(GameRegistry.slots));
         Member member = asMember(viewNode);
         int command = 0;

         switch(screen.type) {
         case 4:
            command = VideoSnapshotCanvas.checkPending(screen, payload);
            break;
         case 8:
            command = ConnectionErrors.getRetryCode();
            break;
         case 13:
            command = HttpFetchTask.checkRegistration();
            break;
         case 18:
            command = BinaryImSession.dispatchIndex(0);
            break;
         case 25:
            command = ConnectionErrors.hasVector();
            break;
         case 37:
            command = BinaryImSession.dispatchIndex(2);
            break;
         case 40:
            command = ConnectionErrors.checkLocked(screen, contact);
            break;
         case 41:
            command = BinaryImSession.dispatchIndex(1);
            break;
         case 42:
            command = BinaryImSession.dispatchIndex(3);
            break;
         case 44:
            command = ConnectionErrors.checkCurrent();
            break;
         case 48:
            command = BinaryImSession.dispatchIndex(5);
            break;
         case 55:
            command = ConnectionErrors.initApp();
            break;
         case 57:
            command = ConnectionErrors.checkEmpty();
            break;
         case 58:
            command = BinaryImSession.dispatchIndex(9);
            break;
         case 63:
            command = ScreenManager.updateItemState(contact);
            break;
         case 65:
            command = HttpFetchTask.trimTextBox();
            break;
         case 72:
            command = BinaryImSession.dispatchIndex(4);
            break;
         case 78:
            command = BinaryImSession.dispatchIndex(10);
            break;
         case 79:
            command = BinaryImSession.dispatchIndex(8);
            break;
         case 81:
            command = BinaryImSession.dispatchIndex(6);
            break;
         case 82:
            command = BinaryImSession.dispatchIndex(7);
            break;
         case 85:
            command = ConnectionErrors.checkSelection();
            break;
         case 91:
            command = ScreenManager.getPendingCount(member);
            break;
         case 102:
            command = ConnectionErrors.checkDraft();
            break;
         case 107:
            command = ConnectionErrors.handleError2(contact);
            break;
         case 110:
            command = HttpFetchTask.handleSubmit(binaryAccount, screen);
            break;
         case 118:
            command = ConnectionErrors.handleLoadError();
            break;
         case 130:
            command = ConnectionErrors.checkFailure();
            break;
         case 133:
            command = ConnectionErrors.handleAnswer();
            break;
         case 139:
            command = ConnectionErrors.checkDraft2();
            break;
         case 141:
            command = ConnectionErrors.checkSelected();
            break;
         case 143:
            command = ConnectionErrors.checkPending();
            break;
         case 144:
            command = ConnectionErrors.checkLastResult();
            break;
         case 148:
            command = HttpFetchTask.checkResponse();
            break;
         case 149:
            command = ConnectionErrors.handleFetchResult();
            break;
         case 154:
            ConnectionErrors.tryHandleRoot();
            command = 0;
            break;
         case 156:
            command = ConnectionErrors.checkError();
            break;
         default:
            break;
         }

         if(command == 12) {
            popScreen();
         } else if(command != 0) {
            dispatchCommand(command);
         }

         return true;
      }
   }

   private static void handleCurrent() {
      dirty = true;
      Event screen;
      Item row;
      int code = (row = (screen = GameRegistry.getTopScreen()).getFocusedRow()) == null?0:row.code;
      Object payload = row == null?null:row.payload;
      String text = asString(payload);
      TreeNode group = asTreeNode(payload);
      ViewNode viewNode;
      FileNode contact = asFileNode(viewNode = viewNodeSlot(GameRegistry.slots));
      InputField field = asInputField(viewNode);
      Node account = nodeSlot(GameRegistry.slots);
      Record folder = recordSlot(GameRegistry.slots);
      ExpandableItem letter = expandableSlot(GameRegistry.slots);
      int command = 0;

      switch(screen.type) {
      case 1:
         command = ConnectionErrors.handleCommand(code);
         break;
      case 3:
         command = account.checkCode(code);
         break;
      case 4:
         command = VideoSnapshotCanvas.dispatch(screen, (ViewNode)payload);
         break;
      case 5:
         command = ConnectionErrors.handleMenu(code);
         break;
      case 6:
         command = ConnectionErrors.handleMessage(code, contact);
         break;
      case 8:
         command = -1;
         break;
      case 10:
         command = 55;
         break;
      case 11:
         command = ConnectionErrors.removeContact(contact);
         break;
      case 13:
         command = -1;
         break;
      case 15:
         command = ConnectionErrors.nodeCode((Node)payload);
         break;
      case 17:
         command = ConnectionErrors.dispatchNode(code, account);
         break;
      case 18:
         command = -1;
         break;
      case 23:
         command = 74;
         break;
      case 24:
         command = 75;
         break;
      case 25:
         command = ConnectionErrors.storeAndCode(code, payload);
         break;
      case 30:
         command = ConnectionErrors.handleAction(code, viewNode);
         break;
      case 31:
         command = ConnectionErrors.handleKeyEight(code);
         break;
      case 32:
         command = ConnectionErrors.applyResult(row);
         break;
      case 34:
         command = ConnectionErrors.showFirstItem();
         break;
      case 35:
         command = field.sendPresence(code);
         break;
      case 36:
         command = ConnectionErrors.storeObject(payload);
         break;
      case 37:
         command = -1;
         break;
      case 38:
         command = ConnectionErrors.storeValue(payload);
         break;
      case 39:
         GameRegistry.setCurrentAccount(payload);
         command = 0;
         break;
      case 40:
         command = ConnectionErrors.checkOpen(contact, screen);
         break;
      case 41:
         command = -1;
         break;
      case 42:
         command = -1;
         break;
      case 43:
         command = ConnectionErrors.handleReply(screen, folder, payload);
         break;
      case 44:
         command = -1;
         break;
      case 48:
         command = -1;
         break;
      case 51:
         command = ConnectionErrors.handleCode(code, folder, letter);
         break;
      case 53:
         command = ConnectionErrors.handleEntryAction(code, letter);
         break;
      case 55:
         command = -1;
         break;
      case 57:
         command = -1;
         break;
      case 58:
         command = -1;
         break;
      case 59:
         GameRegistry.setObject(244, GameRegistry.getTopScreen().valueAt(0));
         command = 0;
         break;
      case 60:
         command = 78;
         break;
      case 61:
         command = 42;
         break;
      case 62:
         command = ConnectionErrors.mapCodeAction(code);
         break;
      case 64:
         command = ConnectionErrors.toggleVisibility(code, contact);
         break;
      case 67:
         command = ConnectionErrors.handleSwitch(code, folder);
         break;
      case 71:
         command = ConnectionErrors.getSizeCode(viewNode);
         break;
      case 72:
         command = -1;
         break;
      case 73:
         command = ConnectionErrors.checkItemB(payload);
         break;
      case 77:
         command = ConnectionErrors.getTCode(account);
         break;
      case 78:
         command = -1;
         break;
      case 79:
         command = -1;
         break;
      case 80:
         popScreen();
         command = 0;
         break;
      case 81:
         command = -1;
         break;
      case 82:
         command = -1;
         break;
      case 83:
         command = ConnectionErrors.checkFlags43();
         break;
      case 84:
         command = HttpFetchTask.handleTextOption(code, contact);
         break;
      case 85:
         command = -1;
         break;
      case 86:
         command = ConnectionErrors.getChildCodeFor(contact, group);
         break;
      case 87:
         command = ConnectionErrors.handleField(code, contact);
         break;
      case 88:
         popScreen();
         command = 0;
         break;
      case 90:
         command = ConnectionErrors.setTargetFolder((Record)payload);
         break;
      case 91:
         command = -1;
         break;
      case 93:
         command = ScreenManager.logObject(payload);
         break;
      case 94:
         command = ConnectionErrors.setFlag252(text);
         break;
      case 95:
         command = ScreenManager.logWithTrace(payload);
         break;
      case 98:
         command = ConnectionErrors.setFlag252(text);
         break;
      case 99:
         command = ConnectionErrors.showSearch(contact, payload);
         break;
      case 100:
         command = ConnectionErrors.handleCode133(code);
         break;
      case 102:
         command = -1;
         break;
      case 103:
         command = HttpFetchTask.handleSelection(code);
         break;
      case 104:
         popScreen();
         command = 79;
         break;
      case 107:
         command = -1;
         break;
      case 108:
         command = 36;
         break;
      case 109:
         command = ConnectionErrors.closeFocus();
         break;
      case 110:
         command = -1;
         break;
      case 118:
         command = -1;
         break;
      case 119:
         command = ScreenManager.processLenient(payload);
         break;
      case 120:
         command = -1;
         break;
      case 122:
         command = ConnectionErrors.resetWindows();
         break;
      case 123:
         command = ConnectionErrors.showObject(payload);
         break;
      case 125:
         command = -1;
         break;
      case 126:
         command = -1;
         break;
      case 127:
         command = -1;
         break;
      case 128:
         command = ConnectionErrors.openRecord(contact);
         break;
      case 130:
         command = -1;
         break;
      case 131:
         command = payload != null?0:-1;
         break;
      case 132:
         command = ConnectionErrors.handleCode4(code);
         break;
      case 133:
         command = -1;
         break;
      case 136:
         command = ConnectionErrors.handleNodeCheck((Node)payload);
         break;
      case 137:
         command = 138;
         break;
      case 139:
         command = -1;
         break;
      case 140:
         command = ConnectionErrors.handleSelectAction(code);
         break;
      case 141:
         command = -1;
         break;
      case 142:
         command = PlatformProbe.handleChoice(code);
         break;
      case 143:
         command = -1;
         break;
      case 144:
         command = -1;
         break;
      case 146:
         command = ConnectionErrors.showTable(payload);
         break;
      case 148:
         command = -1;
         break;
      case 149:
         command = -1;
         break;
      case 150:
         command = 19;
         break;
      case 151:
         command = ConnectionErrors.handleSetting();
         break;
      case 152:
         command = HttpFetchTask.handleAction(code);
         break;
      case 153:
         command = -1;
         break;
      case 154:
         command = -1;
         break;
      default:
         break;
      }

      if(command >= 0) {
         if(command == 12) {
            popScreen();
         } else if(command != 0) {
            dispatchCommand(command);
         } else {
            int nextAction;
            if((nextAction = screen.nextAction) != 200) {
               int nextCommand;
               if((nextCommand = nextAction == 199?code:nextAction) == 12) {
                  popScreen();
               } else if(nextCommand != 0) {
                  dispatchCommand(nextCommand);
               }
            }
         }
      }

   }

   public static void handleLeftSoftKey() {
      dirty = true;
      Event screen;
      Item row;
      int code = (row = (screen = GameRegistry.getTopScreen()).getFocusedRow()) == null?0:row.code;
      Object payload = row == null?null:row.payload;
      String payloadText = asString(payload);
      FileNode payloadContact = asFileNode(payload);
      TreeNode payloadGroup = asTreeNode(payload);
      Node account;
      BinaryImSession binarySession = asBinaryImSession(account = nodeSlot(GameRegistry.slots));
      ViewNode viewNode;
      FileNode contact = asFileNode(viewNode = viewNodeSlot(GameRegistry.slots));
      TreeNode group = asTreeNode(viewNode);
      Member member = asMember(viewNode);
      InputField jabberContact = asInputField(viewNode);
      Record mailFolder = recordSlot(GameRegistry.slots);
      ExpandableItem letter = expandableSlot(GameRegistry.slots);
      int command = 0;

      switch(screen.type) {
      case 1:
         command = ConnectionErrors.handleCommand(code);
         break;
      case 3:
         command = account.checkCode(code);
         break;
      case 5:
         command = ConnectionErrors.handleMenu(code);
         break;
      case 6:
         command = ConnectionErrors.handleMessage(code, contact);
         break;
      case 8:
         command = -1;
         break;
      case 10:
         command = 55;
         break;
      case 11:
         command = ConnectionErrors.removeContact(contact);
         break;
      case 13:
         command = -1;
         break;
      case 15:
         command = ConnectionErrors.nodeCode((Node)payload);
         break;
      case 17:
         command = ConnectionErrors.dispatchNode(code, account);
         break;
      case 18:
         command = -1;
         break;
      case 19:
         command = ConnectionErrors.checkPresence(contact);
         break;
      case 20:
         GameRegistry.getTopScreen().finishEditing();
         command = 13;
         break;
      case 21:
         command = ConnectionErrors.getNodeCode(account);
         break;
      case 22:
         command = ConnectionErrors.checkConnection(binarySession);
         break;
      case 23:
         command = 74;
         break;
      case 24:
         command = 75;
         break;
      case 25:
         command = ConnectionErrors.storeAndCode(code, payload);
         break;
      case 26:
         command = ScreenManager.resetState();
         break;
      case 27:
         GameRegistry.getTopScreen().finishEditing();
         command = 0;
         break;
      case 28:
         command = ConnectionErrors.updateCounter();
         break;
      case 29:
         command = ConnectionErrors.initAfter();
         break;
      case 30:
         command = ConnectionErrors.handleAction(code, viewNode);
         break;
      case 31:
         command = ConnectionErrors.handleKeyEight(code);
         break;
      case 32:
         command = ConnectionErrors.applyResult(row);
         break;
      case 33:
         GameRegistry.getTopScreen().finishEditing();
         command = 0;
         break;
      case 34:
         command = ConnectionErrors.showFirstItem();
         break;
      case 35:
         command = jabberContact.sendPresence(code);
         break;
      case 37:
         command = -1;
         break;
      case 39:
         GameRegistry.setCurrentAccount(payload);
         command = 0;
         break;
      case 41:
         command = -1;
         break;
      case 42:
         command = -1;
         break;
      case 43:
         command = ConnectionErrors.storeCache(payload);
         break;
      case 44:
         command = -1;
         break;
      case 46:
         GameRegistry.getTopScreen().finishEditing();
         command = 0;
         break;
      case 48:
         command = -1;
         break;
      case 49:
         command = HttpFetchTask.handleState(account);
         break;
      case 50:
         GameRegistry.getTopScreen().finishEditing();
         command = 0;
         break;
      case 51:
         command = ConnectionErrors.handleCode(code, mailFolder, letter);
         break;
      case 53:
         command = ConnectionErrors.handleEntryAction(code, letter);
         break;
      case 54:
         GameRegistry.getTopScreen().finishEditing();
         command = 0;
         break;
      case 55:
         command = -1;
         break;
      case 56:
         command = ConnectionErrors.openMain();
         break;
      case 57:
         command = -1;
         break;
      case 58:
         command = -1;
         break;
      case 59:
         GameRegistry.setObject(244, GameRegistry.getTopScreen().valueAt(0));
         command = 0;
         break;
      case 60:
         command = 78;
         break;
      case 61:
         command = 42;
         break;
      case 62:
         command = ConnectionErrors.mapCodeAction(code);
         break;
      case 64:
         command = ConnectionErrors.toggleVisibility(code, contact);
         break;
      case 65:
         command = HttpFetchTask.keepLineAsInput();
         break;
      case 66:
         command = ConnectionErrors.getChildCode(account, contact);
         break;
      case 67:
         command = ConnectionErrors.handleSwitch(code, mailFolder);
         break;
      case 68:
         GameRegistry.getTopScreen().finishEditing();
         command = 0;
         break;
      case 69:
         command = ConnectionErrors.resolveNode(account);
         break;
      case 70:
         command = ConnectionErrors.resolveGroup(group);
         break;
      case 71:
         command = ConnectionErrors.getSizeCode(viewNode);
         break;
      case 72:
         command = -1;
         break;
      case 73:
         command = ConnectionErrors.checkItemA(payload);
         break;
      case 74:
         command = ConnectionErrors.getCodeOf(screen);
         break;
      case 75:
         command = ConnectionErrors.getCodeFromNode(account, screen);
         break;
      case 76:
         command = StringUtil.removeAccount(account);
         break;
      case 77:
         command = ConnectionErrors.getTCode(account);
         break;
      case 78:
         command = -1;
         break;
      case 79:
         command = -1;
         break;
      case 80:
         popScreen();
         command = 0;
         break;
      case 81:
         command = -1;
         break;
      case 82:
         command = -1;
         break;
      case 83:
         command = -1;
         break;
      case 84:
         command = HttpFetchTask.handleTextOption(code, contact);
         break;
      case 85:
         command = -1;
         break;
      case 86:
         command = ConnectionErrors.getChildCodeFor(contact, payloadGroup);
         break;
      case 87:
         command = ConnectionErrors.handleField(code, contact);
         break;
      case 88:
         popScreen();
         command = 0;
         break;
      case 89:
         GameRegistry.getTopScreen().finishEditing();
         command = 0;
         break;
      case 90:
         command = ConnectionErrors.setTargetFolder((Record)payload);
         break;
      case 91:
         command = -1;
         break;
      case 93:
         command = ScreenManager.logObject(payload);
         break;
      case 94:
         command = ConnectionErrors.setFlag252(payloadText);
         break;
      case 95:
         command = ScreenManager.logWithTrace(payload);
         break;
      case 96:
         command = ConnectionErrors.getPageCode();
         break;
      case 97:
         command = ConnectionErrors.runStored(screen, member);
         break;
      case 98:
         command = ConnectionErrors.setFlag252(payloadText);
         break;
      case 99:
         command = ConnectionErrors.showSearch(contact, payload);
         break;
      case 100:
         command = ConnectionErrors.handleCode133(code);
         break;
      case 101:
         command = ConnectionErrors.getConnectionCode(binarySession);
         break;
      case 102:
         command = -1;
         break;
      case 103:
         GameRegistry.getTopScreen().finishEditing();
         command = 0;
         break;
      case 104:
         popScreen();
         command = 79;
         break;
      case 105:
         command = GameRegistry.readCode(account);
         break;
      case 107:
         command = -1;
         break;
      case 108:
         command = 36;
         break;
      case 109:
         command = ConnectionErrors.closeFocus();
         break;
      case 110:
         command = -1;
         break;
      case 111:
         GameRegistry.getTopScreen().finishEditing();
         command = 0;
         break;
      case 112:
         command = -1;
         break;
      case 113:
         command = ConnectionErrors.sendQuery(screen, binarySession);
         break;
      case 114:
         command = ConnectionErrors.runQuery(screen, member);
         break;
      case 115:
         command = ConnectionErrors.getSessionCode(member);
         break;
      case 117:
         GameRegistry.getTopScreen().finishEditing();
         command = 0;
         break;
      case 118:
         command = -1;
         break;
      case 119:
         command = ScreenManager.processStrict(payload);
         break;
      case 120:
         command = -1;
         break;
      case 122:
         command = ConnectionErrors.resetWindows();
         break;
      case 123:
         command = ConnectionErrors.showObject(payload);
         break;
      case 125:
         command = errorOr(payloadContact.toggleIgnored(), 0);
         break;
      case 126:
         command = errorOr(payloadContact.toggleVisible(), 0);
         break;
      case 127:
         command = errorOr(payloadContact.toggleInvisible(), 0);
         break;
      case 128:
         command = ConnectionErrors.openRecord(contact);
         break;
      case 129:
         GameRegistry.getTopScreen().finishEditing();
         command = 0;
         break;
      case 130:
         command = -1;
         break;
      case 131:
         command = ConnectionErrors.openWithName(payload);
         break;
      case 132:
         command = ConnectionErrors.handleCode4(code);
         break;
      case 133:
         command = -1;
         break;
      case 134:
         command = PlatformProbe.checkFlag();
         break;
      case 135:
         GameRegistry.getTopScreen().finishEditing();
         command = 0;
         break;
      case 136:
         command = ConnectionErrors.handleNodeCheck((Node)payload);
         break;
      case 137:
         command = 138;
         break;
      case 139:
         command = -1;
         break;
      case 140:
         command = ConnectionErrors.handleSelectAction(code);
         break;
      case 141:
         command = -1;
         break;
      case 142:
         command = PlatformProbe.incrementAndRefresh();
         break;
      case 143:
         command = -1;
         break;
      case 144:
         command = -1;
         break;
      case 146:
         command = ConnectionErrors.showTable(payload);
         break;
      case 147:
         GameRegistry.getTopScreen().finishEditing();
         command = 0;
         break;
      case 148:
         command = -1;
         break;
      case 149:
         command = -1;
         break;
      case 150:
         command = 19;
         break;
      case 151:
         command = ConnectionErrors.handleSetting();
         break;
      case 152:
         command = HttpFetchTask.submitInput(screen);
         break;
      case 153:
         command = -1;
         break;
      case 154:
         command = -1;
         break;
      case 155:
         command = ConnectionErrors.sendRecord(screen);
         break;
      default:
         break;
      }

      if(command >= 0) {
         if(command == 12) {
            popScreen();
         } else if(command != 0) {
            dispatchCommand(command);
         } else {
            int altAction;
            if((altAction = screen.altAction) != 200) {
               int action;
               if((action = altAction == 199?code:altAction) == 12) {
                  popScreen();
               } else if(action != 0) {
                  dispatchCommand(action);
               }
            }
         }
      }

   }

   public static void handleRightSoftKey() {
      dirty = true;
      Event screen;
      Item row;
      int code = (row = (screen = GameRegistry.getTopScreen()).getFocusedRow()) == null?0:row.code;
      Object payload = row == null?null:row.payload;
      FileNode contact = asFileNode(viewNodeSlot(GameRegistry.slots));
      int command = 0;
      switch(screen.type) {
      case 4:
         command = VideoSnapshotCanvas.dispatchObject(screen, payload);
         break;
      case 36:
         command = ConnectionErrors.storeObject(payload);
         break;
      case 43:
         command = recordSlot(GameRegistry.slots).selectionMenu();
         break;
      case 54:
         command = HttpFetchTask.closeIfUnchanged();
         break;
      case 55:
         command = -1;
         break;
      case 83:
         command = ConnectionErrors.checkFlags43();
         break;
      case 91:
         command = 12;
         break;
      case 93:
         ConnectionErrors.openChat(contact);
         command = 0;
         break;
      case 103:
         GameRegistry.addInt(204, 1);
         command = 0;
         break;
      case 104:
         command = ConnectionErrors.checkFlags52();
         break;
      case 105:
         command = 12;
         break;
      case 120:
         command = 12;
         break;
      default:
         break;
      }

      if(command >= 0) {
         if(command == 12) {
            popScreen();
         } else if(command != 0) {
            dispatchCommand(command);
         } else {
            int backAction;
            if((backAction = screen.backAction) != 200) {
               int action;
               if((action = backAction == 199?code:backAction) == 12) {
                  popScreen();
               } else if(action != 0) {
                  dispatchCommand(action);
               }
            }
         }
      }

   }

   public static void popScreen() {
      resetRequested = true;
      dirty = true;
      Member member = asMember(viewNodeSlot(GameRegistry.slots));
      switch(GameRegistry.getTopScreen().type) {
      case 2:
         RemoteLoader.closeStartScreen();
         break;
      case 8:
         GameRegistry.slots[241] = null;
         break;
      case 13:
         GameRegistry.slots[241] = null;
         break;
      case 18:
         GameRegistry.slots[241] = null;
         break;
      case 20:
         GameRegistry.slots[253] = null;
         break;
      case 21:
         GameRegistry.slots[270] = null;
         break;
      case 36:
         FocusSlot.removeSpecial();
         break;
      case 37:
         GameRegistry.slots[241] = null;
         break;
      case 38:
         GameRegistry.setCurrentFolder(null);
         break;
      case 41:
         GameRegistry.slots[241] = null;
         break;
      case 42:
         GameRegistry.slots[241] = null;
         break;
      case 43:
         ConnectionErrors.clearCaches();
         break;
      case 44:
         GameRegistry.slots[241] = null;
         break;
      case 48:
         GameRegistry.slots[241] = null;
         break;
      case 51:
         GameRegistry.setListSlot(null);
         break;
      case 53:
         GameRegistry.setListSlot(null);
         break;
      case 57:
         GameRegistry.slots[241] = null;
         break;
      case 58:
         GameRegistry.slots[241] = null;
         break;
      case 62:
         GameRegistry.setListSlot(null);
         break;
      case 72:
         GameRegistry.slots[241] = null;
         break;
      case 76:
         FocusSlot.initItems();
         break;
      case 78:
         GameRegistry.slots[241] = null;
         break;
      case 79:
         GameRegistry.slots[241] = null;
         break;
      case 81:
         GameRegistry.slots[241] = null;
         break;
      case 82:
         GameRegistry.slots[241] = null;
         BinaryImSession.setLookup(null);
         break;
      case 85:
         GameRegistry.slots[241] = null;
         break;
      case 91:
         member.setMembers(null, null);
         break;
      case 96:
         GameRegistry.slots[256] = null;
         break;
      case 102:
         GameRegistry.slots[241] = null;
         break;
      case 103:
         GameRegistry.slots[258] = null;
         break;
      case 105:
         FocusSlot.initItems();
         break;
      case 107:
         GameRegistry.slots[241] = null;
         BinaryImSession.setLookup(null);
         break;
      case 108:
         ((Vector)GameRegistry.getObject(246)).removeAllElements();
         break;
      case 109:
         GameRegistry.slots[257] = null;
         break;
      case 110:
         GameRegistry.slots[241] = null;
         break;
      case 118:
         BinaryImSession.setLookup(null);
         GameRegistry.slots[241] = null;
         break;
      case 122:
         GameRegistry.slots[251] = null;
         break;
      case 130:
         BinaryImSession.setLookup(null);
         GameRegistry.slots[241] = null;
         break;
      case 133:
         ConnectionErrors.clearSession();
         break;
      case 137:
         GameRegistry.setCurrentAccount(null);
         break;
      case 138:
         GameRegistry.setCurrentAccount(null);
         break;
      case 139:
         GameRegistry.slots[241] = null;
         break;
      case 142:
         GameRegistry.slots[258] = null;
         break;
      case 143:
         GameRegistry.slots[241] = null;
         break;
      case 144:
         GameRegistry.slots[241] = null;
         break;
      case 148:
         BinaryImSession.setLookup(null);
         GameRegistry.slots[241] = null;
         break;
      case 149:
         GameRegistry.slots[241] = null;
         break;
      case 151:
         GameRegistry.setInt(310, 0);
         break;
      case 153:
         GameRegistry.slots[241] = null;
         break;
      case 154:
         GameRegistry.slots[241] = null;
         break;
      case 156:
         GameRegistry.slots[241] = null;
         break;
      default:
         break;
      }

      StringUtil.pop((Vector)GameRegistry.getObject(264));
   }

   private static void handleItem(Object queued) {
      dirty = true;
      Item row = asItem(queued);
      Event screen;
      switch((screen = GameRegistry.getTopScreen()).type) {
      case 20:
         HttpFetchTask.onSelectionChanged(screen, row);
         break;
      case 21:
         ConnectionErrors.handleOpen(screen, row);
         break;
      case 26:
         ScreenManager.onItemChanged(screen, row);
         break;
      case 28:
         ConnectionErrors.openOutbox(row);
         break;
      case 142:
         PlatformProbe.setField(screen, row);
         break;
      default:
         break;
      }

   }

   public static int startUpload(String names, String fieldText) {
      BackgroundTask.runWith(16, StringUtil.objects(names, Node.setScratch(new Object[2]), fieldText));
      return 0;
   }

   public static int startPhotoUpload(String fieldText) {
      return startUpload(GameRegistry.getString(531388), fieldText);
   }

   public static boolean hasPending() {
      return (Object[])GameRegistry.getObject(269) != null;
   }

   public static void runUpload(Object[] args) {
      Object[] result = (Object[])args[1];
      String token = GameRegistry.getString(189);

      try {
         BinaryImSession.setLookup(args);
         ByteBuilder links = new ByteBuilder();
         String[] names = internAll(StringUtil.toStringArray(StringUtil.split((String)args[0], '\u0000')));

         for(int i = 0; i < names.length; ++i) {
            if(!hasPending()) {
               throw new RuntimeException();
            }

            ByteBuilder request = new ByteBuilder().appendResource(6495003).param(269199, intern(Long.toString(GameRegistry.seedMillis() >>> 1))).param(662449, encodeField((String)args[2])).appendResource(662459).append(HttpClient.join(StringUtil.strings(names[i])));
            if(StringUtil.isNotEmpty(token)) {
               request.param(424100, StringUtil.encodeUrl(token));
            }

            String response;
            // The session token from each response is sent with the next request
            token = extractToken(response = RemoteLoader.fetchString(request.asString()));
            links.appendResource(1645314).append(extractValue(response)).appendChar(13).appendChar(10);
         }

         result[0] = links.asString();
      } catch (Throwable failure) {
         result[0] = failure;
      } finally {
         GameRegistry.setObject(189, token);
         BinaryImSession.setLookup(null);
      }
   }

   private static String extractToken(String response) {
      int start = StringUtil.find(response, 400265);
      return substring(response, start + 6, response.indexOf(38, start + 1));
   }

   private static String extractValue(String response) {
      int start;
      int end;
      if((end = response.indexOf(38, (start = StringUtil.find(response, 727934)) + 1)) < 0) {
         end = response.length();
      }

      return substring(response, start + 11, end);
   }

   private static String encodeField(String text) {
      return (new ByteBuilder()).appendResource(1973139).append((new ByteBuilder()).append(text).digest().toHex()).appendChar(59).appendBuffer(pair(GameRegistry.getString(222))).appendBuffer(pair(GameRegistry.getString(223))).appendChar(59).appendChar(59).asString();
   }

   private static ByteBuilder pair(String text) {
      return (new ByteBuilder()).append(text).encode().appendChar(59);
   }

   public static void start(Object app, int width, int height, boolean withoutIntern) {
      Object startLock = new Object();
      lock = startLock;
      synchronized(startLock) {
         busy = true;
         initConstants();
         noIntern = withoutIntern;
         HttpFetchTask.initPools();
         GameRegistry.startGame(app);
         GameRegistry.initScreens();
         ScreenManager.startQueues();
         ScreenManager.activeItems = HttpFetchTask.acquireVector();
         HttpFetchTask.initPending();
         StringUtil.nodes = StringUtil.load();
         HttpFetchTask.initQueue();
         GameRegistry.setScreenSize(width, height);
         ConnectionErrors.deadlines = new long[7];
         lastMinute = -1;
         updateClock();
         ScreenManager.initBuffers();
         FocusSlot.initItems();
         GameRegistry.loadBackground();
         HttpFetchTask.initProgressList();
         ScreenManager.initQueueSlot();
         GameRegistry.setPending(canvas = new GameCanvas(width, height));
         RemoteLoader.init();
         VideoSnapshotCanvas.registerDefaultItems();
         int accountCount;
         if((accountCount = StringUtil.nodes.size()) != 0) {
            GameRegistry.setInt(4, 0);
         }

         if(GameRegistry.isSet(4)) {
            RemoteLoader.openStartScreen();
         } else if(accountCount == 0) {
            GameRegistry.replaceScreens(Event.create(1460, null));
         } else {
            restoreWindows();
            VideoSnapshotCanvas.dispatchCurrent();
         }

         ScreenManager.initLock();
         BackgroundTask.launch(0);
         BackgroundTask.launch(15);
      }
   }

   private static void restoreWindows() {
      int i = StringUtil.nodes.size();

      while(--i >= 0) {
         ConnectionErrors.addWindow(nodeAt(StringUtil.nodes, i));
      }
   }

   public static void addBytesReceived(int bytes) {
      if(bytes != 0) {
         GameRegistry.addInt(74, bytes);
      }

   }

   public static void addBytesSent(int bytes) {
      if(bytes != 0) {
         GameRegistry.addInt(73, bytes);
      }

   }

   public static void stop() {
      if(lock != null) {
         synchronized(lock) {
            stopped = true;
            GameRegistry.clearImageSlots();
            GameRegistry.slots[236] = null;
            StringUtil.save(destroyed);
            GameRegistry.saveData(destroyed);
            ScreenManager.stopQueues();
         }

      }
   }

   public static void runLoop() {
      while(!stopped) {
         try {
            tickWith(HttpFetchTask.takeQueued());
            repaintIfDirty();
         } catch (Throwable ignored) {
            ;
         }
      }

   }

   private static void tickWith(Object queued) {
      synchronized(lock) {
         busy = true;
         if(!stopped) {
            updateClock();
            StringUtil.tick();
            ScreenManager.expireOldItems();
            processEvent(queued);
            GameRegistry.flushPending();
         }
      }

      openPendingUrl(GameRegistry.getString(244));
      if(exitRequested) {
         destroyed = true;
         stopped = true;
         GameRegistry.midlet.destroyApp(true);
         throw new RuntimeException();
      }
   }

   private static void openPendingUrl(String url) {
      if(url != null) {
         try {
            exitRequested = true;
            GameRegistry.slots[244] = null;
            GameRegistry.openUrl(url);
         } catch (Throwable ignored) {
            ;
         }

      }
   }

   private static void processEvent(Object queued) {
      if(!handleEmpty(queued) && !handleEventArray(asIntArray(queued)) && !handleString(asString(queued)) && !handleBoolean(asBoolean(queued)) && !handleObjectArray(asObjectArray(queued))) {
         handleItem(queued);
      }
   }

   private static boolean handleEventArray(int[] keyEvent) {
      if(keyEvent == null) {
         return false;
      } else {
         switch(keyEvent[0]) {
         case 0:
            handleKey(keyEvent[1], keyEvent[2]);
            break;
         case 1:
            handleLeftSoftKey();
            break;
         case 2:
            handleRightSoftKey();
            break;
         case 3:
            handleFire();
         }

         return true;
      }
   }

   private static boolean handleString(String failure) {
      if(failure == null) {
         return false;
      } else {
         ConnectionErrors.failText(failure);
         return true;
      }
   }

   private static boolean handleBoolean(Boolean result) {
      if(result == null) {
         return false;
      } else {
         ScreenManager.handleResult(toBool(result));
         return true;
      }
   }

   private static boolean handleObjectArray(Object[] data) {
      if(data == null) {
         return false;
      } else {
         Object first = data[0];
         Integer tag;
         String address;
         if(null != (tag = asInteger(first))) {
            GameRegistry.getTopScreen().onResult(tag.intValue(), data);
            return true;
         } else if(null != (address = asString(first))) {
            ((BinaryImSession)data[1]).addIfMissing(address);
            return true;
         } else {
            return false;
         }
      }
   }

   public static void handleFire() {
      Item row;
      if((row = GameRegistry.getTopScreen().getFocusedRow()) != null && row.fire(GameRegistry.getTopScreen()) != -1) {
         return;
      }

      handleCurrent();
   }

   private static void handleKey(int keyCode, int gameAction) {
      dirty = true;
      Event screen;
      if((screen = GameRegistry.getTopScreen()) != null) {
         int screenType = screen.type;
         int command;
         if((command = keyToCommand(keyCode)) != 0) {
            dispatchCommand(command);
         } else if(gameAction == Canvas.FIRE) {
            handleFire();
         } else if(gameAction == Canvas.UP) {
            screen.moveUp();
         } else if(gameAction == Canvas.DOWN) {
            screen.moveDown();
         } else if(gameAction == Canvas.LEFT) {
            screen.moveLeft();
         } else if(gameAction == Canvas.RIGHT) {
            screen.moveRight();
         }
      }

   }

   private static int keyToCommand(int keyCode) {
      return keyCode == Canvas.KEY_STAR?getCommand(GameRegistry.getInt(177)):(keyCode == Canvas.KEY_POUND?getCommand(GameRegistry.getInt(178)):(StringUtil.isDigit(keyCode)?getCommand(GameRegistry.getInt(keyCode + 131)):0));
   }

   private static int getCommand(int function) {
      if(GameRegistry.isTopOverlay()) {
         return 0;
      } else {
         Event screen;
         Item row;
         Object payload = (row = (screen = GameRegistry.getTopScreen()).getFocusedRow()) == null?null:row.payload;
         switch(function) {
         case 1:
            return 4;
         case 2:
            return 36;
         case 3:
            GameRegistry.setStringFromId(GameRegistry.toggleFlag(54)?-2145044334:-2144913225);
            return 112;
         case 4:
            screen.pageUp();
            break;
         case 5:
            screen.pageDown();
            break;
         case 6:
            screen.home();
            break;
         case 7:
            screen.end();
            break;
         case 8:
            return 120;
         case 9:
            return GameRegistry.moveToBackground();
         case 10:
            GameRegistry.toggleFlag(59);
            resetRequested = true;
            break;
         case 11:
            switch(screen.type) {
            case 4:
               return VideoSnapshotCanvas.checkPending(screen, asFileNode(payload));
            case 30:
            case 40:
            case 92:
               return checkFolder((FileNode)viewNodeSlot(GameRegistry.slots));
            case 73:
               return ConnectionErrors.checkItemC(payload);
            case 131:
               return 85;
            default:
               return 0;
            }
         }

         return 0;
      }
   }

   public static int checkFolder(FileNode contact) {
      if(!contact.folder.isOpen()) {
         GameRegistry.setStringFromId(-2140793496);
         return 112;
      } else {
         ConnectionErrors groupContact;
         if((groupContact = asSettings(contact)) != null && !groupContact.isOnline()) {
            return 0;
         } else if(contact.isLocked()) {
            return 0;
         } else {
            return contact.isConference()?0:85;
         }
      }
   }

   private static void repaintIfDirty() {
      if((ScreenManager.hasActiveItems() || HttpFetchTask.hasPending()) && ConnectionErrors.isExpired(3)) {
         dirty = true;
      }

      GameCanvas currentCanvas = canvas;
      if(!stopped && dirty && !GameRegistry.flushPending() && currentCanvas.isShown()) {
         busy = false;
         currentCanvas.repaintNow();
         ConnectionErrors.setDeadline(3, 1024L);
         Thread.yield();
      }

   }

   public static void paint(PaintContext context) {
      synchronized(lock) {
         GameRegistry.updateBlink();
         ScreenManager.touchCache();
         GameRegistry.paintScreens(context);
         ScreenManager.evictStaleImages();
         dirty = false;
      }
   }

   public static void initConstants() {
      trueValue = new Boolean(true);
      falseValue = new Boolean(false);
      sentinel = new Object();
      smallIntegers = new Integer[32];

      for(int i = 32; --i >= 0; smallIntegers[i] = new Integer(i)) {
         ;
      }

   }

   public static Integer boxInt(int value) {
      // Values 0..31 come from a shared cache
      return (value & 31) == value?smallIntegers[value]:new Integer(value);
   }

   public static Boolean boxBool(boolean value) {
      return value?trueValue:falseValue;
   }

   public static Boolean negate(Boolean value) {
      return boxBool(!value.booleanValue());
   }

   public static String findValue(XmlElement root) {
      String value = null;
      boolean found = false;
      Vector children;
      int i = (children = root.children).size();

      do {
         if(--i < 0) {
            throw new RuntimeException();
         }

         XmlElement child;
         String tag = (child = xmlAt(children, i)).tag;
         String text = bufferToString(child.text);
         if(equalsResource(399706, tag) && equalsResource(198825, text)) {
            found = true;
         } else if(equalsResource(269133, tag)) {
            value = text;
         }
      } while(!found || value == null);

      HttpFetchTask.releaseVector(children);
      return value;
   }

   public static void reportSystemInfoIfDue() {
      int now;
      if((now = StringUtil.minutes()) > GameRegistry.getInt(16) + 4320) {
         GameRegistry.setInt(16, now);
         GameRegistry.saveData(true);
         BackgroundTask.launch(7);
      }

   }

   public static void callUrl(String report) throws InterruptedException {
      Thread.sleep(512L);
      System.gc();
      Thread.sleep(512L);
      if(report == null) {
         logSystemInfo(RemoteLoader.fetchDescriptor((new ByteBuilder()).appendResource(1446814).appendResource(529302).appendResource(725897).asString()));
      } else {
         RemoteLoader.fetchDescriptor((new ByteBuilder()).appendParam(2691949, (new ByteBuilder()).appendEncoded(report).asString()).asString());
      }

   }

   private static void logSystemInfo(XmlElement request) {
      Vector wanted = request.children;
      XmlElement report = (new XmlElement(103)).putAttr(103, GameRegistry.nullToEmpty(GameRegistry.getString(26))).putAttr(102, intern(Long.toString(Runtime.getRuntime().freeMemory()))).putAttr(116, intern(Long.toString(Runtime.getRuntime().totalMemory()))).putAttr(112, PlatformProbe.buildId()).putAttr(99, GameRegistry.getSizeText()).putAttr(115, StringUtil.flagText(PlatformProbe.hasLongProperties()));

      for(int i = 0; i < wanted.size(); ++i) {
         XmlElement child;
         String name = bufferToString((child = xmlAt(wanted, i)).text);
         char kind;
         if('p' == (kind = child.tag.charAt(0))) {
            report.addChildElement(makeEntry('p', name, getProperty(name)));
         } else if('j' == kind) {
            report.addChildElement(makeEntry('j', name, getAppProperty(name)));
         } else if('e' == kind) {
            report.addChildElement(makeEntry('e', name, classExistsValue(name)));
         }
      }

      BackgroundTask.runWith(7, report.toString());
   }

   private static XmlElement makeEntry(char tag, String name, Object value) {
      return (new XmlElement(tag)).putAttr(110, name).appendText(value);
   }

   private static Boolean classExistsValue(String className) {
      try {
         Class.forName(className);
         return trueValue;
      } catch (Throwable ignored) {
         return falseValue;
      }
   }

   private static Object getProperty(String key) {
      try {
         return System.getProperty(key);
      } catch (Throwable error) {
         return error;
      }
   }

   private static Object getAppProperty(String key) {
      try {
         return GameRegistry.midlet.getAppProperty(key);
      } catch (Throwable error) {
         return error;
      }
   }

   public static Throwable asThrowable(Object value) {
      return value instanceof Throwable?(Throwable)value:null;
   }

   public static Displayable asDisplayable(Object value) {
      return value instanceof Displayable?(Displayable)value:null;
   }

   public static FileNode fileNodeAt(Vector vector, int index) {
      return (FileNode)vector.elementAt(index);
   }

   public static FileNode nextFileNode(Enumeration elements) {
      return (FileNode)elements.nextElement();
   }

   public static FileNode asFileNode(Object value) {
      return value instanceof FileNode?(FileNode)value:null;
   }

   private static Contact nextContact(Enumeration elements) {
      return (Contact)elements.nextElement();
   }

   public static Vector asVector(Object value) {
      return value instanceof Vector?(Vector)value:null;
   }

   public static BinaryImSession binaryImSessionAt(Vector vector, int index) {
      return (BinaryImSession)vector.elementAt(index);
   }

   public static BinaryImSession asBinaryImSession(Object value) {
      return value instanceof BinaryImSession?(BinaryImSession)value:null;
   }

   public static Node coalesceNode(Node node, FileNode file) {
      return node != null?node:file.folder;
   }

   public static Member memberAt(Vector vector, int index) {
      return (Member)vector.elementAt(index);
   }

   public static Member nextMember(Enumeration elements) {
      return (Member)elements.nextElement();
   }

   public static Member asMember(Object value) {
      return value instanceof Member?(Member)value:null;
   }

   public static Hashtable asHashtable(Object value) {
      return value instanceof Hashtable?(Hashtable)value:null;
   }

   public static TreeNode treeNodeAt(Vector vector, int index) {
      return (TreeNode)vector.elementAt(index);
   }

   public static TreeNode asTreeNode(Object value) {
      return value instanceof TreeNode?(TreeNode)value:null;
   }

   private static ViewNode viewNodeAt(Vector vector, int index) {
      return (ViewNode)vector.elementAt(index);
   }

   public static ViewNode viewNodeSlot(Object[] slots) {
      return (ViewNode)slots[215];
   }

   public static ViewNode asViewNode(Object value) {
      return value instanceof ViewNode?(ViewNode)value:null;
   }

   public static IndexedElement indexedAt(Vector vector, int index) {
      return (IndexedElement)vector.elementAt(index);
   }

   public static ConnectionErrors settingsAt(Vector vector, int index) {
      return (ConnectionErrors)vector.elementAt(index);
   }

   public static ConnectionErrors nextSettings(Enumeration elements) {
      return (ConnectionErrors)elements.nextElement();
   }

   private static ConnectionErrors asSettings(Object value) {
      return value instanceof ConnectionErrors?(ConnectionErrors)value:null;
   }

   public static InputField asInputField(Object value) {
      return value instanceof InputField?(InputField)value:null;
   }

   public static Record recordAt(Vector vector, int index) {
      return (Record)vector.elementAt(index);
   }

   public static Record recordSlot(Object[] slots) {
      return (Record)slots[216];
   }

   public static Record asRecord(Object value) {
      return value instanceof Record?(Record)value:null;
   }

   public static ExpandableItem expandableAt(Vector vector, int index) {
      return (ExpandableItem)vector.elementAt(index);
   }

   public static ExpandableItem expandableSlot(Object[] slots) {
      return (ExpandableItem)slots[217];
   }

   public static ExpandableItem asExpandable(Object value) {
      return value instanceof ExpandableItem?(ExpandableItem)value:null;
   }

   public static JabberSession asJabberSession(Object value) {
      return value instanceof JabberSession?(JabberSession)value:null;
   }

   public static String stringAt(Vector vector, int index) {
      return (String)vector.elementAt(index);
   }

   public static String nextString(Enumeration elements) {
      return (String)elements.nextElement();
   }

   public static String hashString(Hashtable table, Object key) {
      return (String)table.get(key);
   }

   public static long hashLong(Hashtable table, Object key) {
      return ((Long)table.get(key)).longValue();
   }

   public static long hashLongKey(Hashtable table, int keyId) {
      return hashLong(table, GameRegistry.getString(keyId));
   }

   public static String hashStringKey(Hashtable table, int keyId) {
      return (String)table.get(GameRegistry.getString(keyId));
   }

   public static String asString(Object value) {
      return value instanceof String?(String)value:null;
   }

   public static Object[] hashArrayKey(Hashtable table, int keyId) {
      return (Object[])table.get(GameRegistry.getString(keyId));
   }

   public static Object hashObjectKey(Hashtable table, int keyId) {
      return table.get(GameRegistry.getString(keyId));
   }

   public static ByteBuilder byteBuilderAt(Vector vector, int index) {
      return (ByteBuilder)vector.elementAt(index);
   }

   public static Boolean asBoolean(Object value) {
      return value instanceof Boolean?(Boolean)value:null;
   }

   public static Item itemAt(Vector vector, int index) {
      return (Item)vector.elementAt(index);
   }

   private static Item asItem(Object value) {
      return value instanceof Item?(Item)value:null;
   }

   public static Node nodeAt(Vector vector, int index) {
      return (Node)vector.elementAt(index);
   }

   public static Node nodeSlot(Object[] slots) {
      return (Node)slots[214];
   }

   public static Object secondOf(Object pair) {
      return pair instanceof Object[]?((Object[])pair)[1]:((Vector)pair).elementAt(1);
   }

   public static Object[] objectArrayAt(Vector vector, int index) {
      return (Object[])vector.elementAt(index);
   }

   public static Object[] asObjectArray(Object value) {
      return value instanceof Object[]?(Object[])value:null;
   }

   public static Image asImage(Object value) {
      return value instanceof Image?(Image)value:null;
   }

   public static XmlElement xmlAt(Vector vector, int index) {
      return (XmlElement)vector.elementAt(index);
   }

   public static int[] firstIntArray(Vector vector) {
      return (int[])vector.elementAt(0);
   }

   public static int[] asIntArray(Object value) {
      return value instanceof int[]?(int[])value:null;
   }

   public static SpriteEntry spriteAt(Vector vector, int index) {
      return (SpriteEntry)vector.elementAt(index);
   }

   public static byte[] bytesAt(Vector vector, int index) {
      return (byte[])vector.elementAt(index);
   }

   public static Connection2 connectionAt(Vector vector, int index) {
      return (Connection2)vector.elementAt(index);
   }

   public static FocusSlot focusAt(Vector vector, int index) {
      return (FocusSlot)vector.elementAt(index);
   }

   public static Event eventAt(Vector vector, int index) {
      return (Event)vector.elementAt(index);
   }

   public static ItemView itemViewAt(Vector vector, int index) {
      return (ItemView)vector.elementAt(index);
   }

   public static boolean isNonZero(String text) {
      return StringUtil.parseBounded(text, 0, 1, 0) != 0;
   }

   public static boolean toBool(Object value) {
      return value instanceof String?StringUtil.isNotEmpty((String)value):((Boolean)value).booleanValue();
   }

   public static int toInt(Object value) {
      Integer boxed;
      return (boxed = asInteger(value)) != null?boxed.intValue():Integer.parseInt(StringUtil.trim((String)value));
   }

   public static Integer asInteger(Object value) {
      return value instanceof Integer?(Integer)value:null;
   }

   public static int intFrom(Enumeration elements) {
      return toInt(elements.nextElement());
   }

   public static int intAt1(Vector vector) {
      return toInt(vector.elementAt(1));
   }

   public static long longAt0(Object[] values) {
      return ((Long)values[0]).longValue();
   }

   public static long longAt1(Object[] values) {
      return ((Long)values[1]).longValue();
   }

   public static long longAt2(Object[] values) {
      return ((Long)values[2]).longValue();
   }

   public static long longAt3(Object[] values) {
      return ((Long)values[3]).longValue();
   }

   public static long longAt(Vector vector, int index) {
      return ((Long)vector.elementAt(index)).longValue();
   }

   public static String[] stringArrayAt(Vector vector, int index) {
      return (String[])vector.elementAt(index);
   }

   public static String[] stringArrayOf(Object pair) {
      return (String[])((Object[])pair)[1];
   }

   public static void closeConnection(Connection connection) {
      if(connection != null) {
         try {
            connection.close();
         } catch (Throwable ignored) {
            ;
         }

      }
   }

   public static void closeInput(InputStream in) {
      if(in != null) {
         try {
            in.close();
         } catch (Throwable ignored) {
            ;
         }

      }
   }

   public static void closeOutput(OutputStream out) {
      if(out != null) {
         try {
            out.close();
         } catch (Throwable ignored) {
            ;
         }

      }
   }

   public static void closeRemote(RemoteLoader loader) {
      if(loader != null) {
         try {
            loader.close();
         } catch (Throwable ignored) {
            ;
         }

      }
   }

   public static void closeHttp(HttpClient client) {
      if(client != null) {
         try {
            client.release();
         } catch (Throwable ignored) {
            ;
         }

      }
   }

   private static void closeStore(RecordStore store) {
      if(store != null) {
         try {
            store.closeRecordStore();
         } catch (Throwable ignored) {
            ;
         }

      }
   }

   public static void closePlayer(Player mediaPlayer) {
      if(mediaPlayer != null) {
         try {
            mediaPlayer.close();
         } catch (Throwable ignored) {
            ;
         }

      }
   }

   public static String encodeCyrillic(String text) {
      StringBuffer sb = HttpFetchTask.acquireStringBuffer();
      Vector latin = StringUtil.split(GameRegistry.getString(4785046), '\u0000');

      for(int i = 0; i < text.length(); ++i) {
         char c = text.charAt(i);
         int index;
         if((index = cyrillicIndex(c)) >= 40) {
            sb.append(stringAt(latin, index - 40).toUpperCase());
         } else if(index >= 0) {
            sb.append(stringAt(latin, index));
         } else {
            sb.append(c);
         }
      }

      HttpFetchTask.releaseVector(latin);
      return HttpFetchTask.finishString(sb);
   }

   private static int cyrillicIndex(char c) {
      return c >= '\u0430' && c <= '\u044F'?c - 1072:(c == '\u0451'?32:(c >= '\u0410' && c <= '\u042F'?c - 1000:(c == '\u0401'?72:-1)));
   }

   public static String trimLeading(String text) {
      int start;
      for(start = 0; start < text.length() && text.charAt(start) <= 32; ++start) {
         ;
      }

      return substringFrom(text, start);
   }

   public static String decodeEntities(String text) {
      if(text.indexOf(38) < 0) {
         return text;
      } else {
         StringBuffer sb = HttpFetchTask.acquireStringBuffer();
         int length = text.length();

         for(int i = 0; i < length; ++i) {
            char c;
            if((c = text.charAt(i)) == 38) {
               char c1 = i + 1 < length?text.charAt(i + 1):0;
               char c2 = i + 2 < length?text.charAt(i + 2):0;
               char c3 = i + 3 < length?text.charAt(i + 3):0;
               if(c2 == 116 && c3 == 59) {
                  if(c1 == 108) {
                     sb.append('<');
                     i += 3;
                     continue;
                  }

                  if(c1 == 103) {
                     sb.append('>');
                     i += 3;
                     continue;
                  }
               }

               char c4 = i + 4 < length?text.charAt(i + 4):0;
               if(c4 == 59) {
                  if(c1 == 97 && c2 == 109 && c3 == 112) {
                     sb.append('&');
                     i += 4;
                     continue;
                  }

                  if(c1 == 35 && StringUtil.isDigit(c2) && StringUtil.isDigit(c3)) {
                     sb.append((char)(c3 - 48 + (c2 - 48) * 10));
                     i += 4;
                     continue;
                  }
               }

               char c5 = i + 5 < length?text.charAt(i + 5):0;
               if(c5 == 59) {
                  if(c3 == 111) {
                     if(c1 == 113 && c2 == 117 && c4 == 116) {
                        sb.append('"');
                        i += 5;
                        continue;
                     }

                     if(c1 == 97 && c2 == 112 && c4 == 115) {
                        sb.append('\'');
                        i += 5;
                        continue;
                     }
                  }

                  if(c1 == 35 && StringUtil.isDigit(c2) && StringUtil.isDigit(c3) && StringUtil.isDigit(c4)) {
                     sb.append((char)(c4 - 48 + (c3 - 48) * 10 + (c2 - 48) * 100));
                     i += 5;
                     continue;
                  }
               }
            }

            sb.append(c);
         }

         return HttpFetchTask.finishString(sb);
      }
   }

   public static int[] emptyIntArray() {
      return new int[] {2, 5, 2};
   }

   public static int[] appendTwo(int[] list, int first, int second) {
      return appendInt(appendInt(list, first), second);
   }

   private static int[] appendInt(int[] list, int value) {
      int[] result = list;
      int index;
      if((index = 1 + list[0]) == result.length) {
         StringUtil.arraycopy(list, 0, result = new int[index << 1], 0, index);
      }

      result[index] = value;
      ++result[0];
      return result;
   }

   public static void flashIfEnabled() {
      if(GameRegistry.isSet(10)) {
         flashBacklight(Integer.MAX_VALUE);
         ConnectionErrors.setDeadline(0, screenTimeout());
      }

   }

   public static void flashBacklight(int duration) {
      if(GameRegistry.isSet(10)) {
         try {
            FakeDisplay.getDisplay(GameRegistry.midlet).flashBacklight(duration);
         } catch (Throwable ignored) {
            ;
         }

      }
   }

   public static long screenTimeout() {
      switch(GameRegistry.getInt(13)) {
      case 1:
         return 15000L;
      case 2:
         return 30000L;
      case 3:
         return 60000L;
      case 4:
         return 300000L;
      default:
         return 4294967295L;
      }
   }

   private static XmlElement loadTree() {
      return MarkupParser.parse((new ByteBuilder(25903, 2000)).unpack().asString());
   }

   public static String joinValues() {
      StringBuffer sb = HttpFetchTask.acquireStringBuffer();

      try {
         XmlElement root = loadTree();
         Vector children = root.children;

         for(int i = 0; i < children.size(); ++i) {
            sb.append(bufferToString(root.childAt(i).text)).append('\u0000');
         }
      } catch (Throwable ignored) {
         ;
      }

      return HttpFetchTask.finishString(sb);
   }

   public static String buildQueryString() {
      XmlElement entry = loadTree().childAt(GameRegistry.getInt(205));
      return HttpFetchTask.finishString(HttpFetchTask.acquireStringBuffer().append(GameRegistry.getString(529242)).append(entry.getAttrByKey(398170)).append(GameRegistry.getString(725858)).append(entry.getAttrByKey(463716)).append('"'));
   }

   public static void saveLogs() {
      try {
         saveRecords(HttpFetchTask.toUnsignedString(97), buildEntries(asJabberSession(HttpFetchTask.toUnsignedString(6513505)).logEntries()), true);
      } catch (Throwable ignored) {
         ;
      }

   }

   private static ByteBuilder buildEntries(Vector entries) {
      GameRegistry.deleteAllRecords();
      if(!entries.isEmpty()) {
         ByteBuilder out = new ByteBuilder();

         for(int i = 0; i < entries.size(); ++i) {
            appendEntry(i, objectArrayAt(entries, i), out);
         }

         return out;
      } else {
         return null;
      }
   }

   private static void appendEntry(int index, Object[] entry, ByteBuilder out) {
      out.appendChar(toInt(entry[0])).writeInt(index).writeString((String)entry[1]).writeString((String)entry[2]);
   }

   private static void playSound(int sound) {
      releasePlayer();

      try {
         if(null != (soundStream = openSoundStream(sound))) {
            Player newPlayer = player = Manager.createPlayer(soundStream, GameRegistry.getString(656224));

            try {
               newPlayer.realize();
            } catch (Throwable ignored) {
               ;
            }

            try {
               setVolume(newPlayer);
            } catch (Throwable ignored) {
               ;
            }

            try {
               newPlayer.prefetch();
            } catch (Throwable ignored) {
               ;
            }

            try {
               newPlayer.start();
            } catch (Throwable ignored) {
               ;
            }
         }
      } catch (Throwable ignored) {
         ;
      }
   }

   private static void setVolume(Player mediaPlayer) {
      if(GameRegistry.isSet(52)) {
         ((VolumeControl)((Controllable)mediaPlayer).getControl(GameRegistry.getString(852842))).setLevel(GameRegistry.getInt(53));
      }

   }

   private static InputStream openSoundStream(int sound) {
      return (new ByteBuilder()).appendResource(616149).appendResource(GameRegistry.getInt(sound + 320 - 1)).writeInt(3145472).toInputStream();
   }

   public static void releasePlayer() {
      closePlayer(player);
      player = null;
      closeInput(soundStream);
      soundStream = null;
   }

   public static int sortVector(Vector items) {
      int count;
      sortRange(items, 0, (count = items.size()) - 1);
      return count;
   }

   private static void sortRange(Vector items, int low, int high) {
      while(low < high) {
         if(low + 1 == high) {
            if(viewNodeAt(items, low).compareTo(items.elementAt(high)) > 0) {
               StringUtil.swapItems(items, low, high);
            }

            return;
         }

         boolean moveLow = true;
         int left = low;
         int right = high;

         while(left < right) {
            if(viewNodeAt(items, left).compareTo(items.elementAt(right)) > 0) {
               StringUtil.swapItems(items, left, right);
               moveLow ^= true;
            }

            if(moveLow) {
               ++left;
            } else {
               --right;
            }
         }

         sortRange(items, low, left - 1);
         low = right + 1;
      }

   }

   public static void sortBy(Vector items, boolean dirsFirst) {
      sortRangeWith(items, 0, items.size() - 1, dirsFirst);
   }

   private static void sortRangeWith(Vector items, int low, int high, boolean dirsFirst) {
      while(low < high) {
         if(low + 1 == high) {
            if(compareAt(items, low, high, dirsFirst) > 0) {
               StringUtil.swapItems(items, low, high);
            }

            return;
         }

         boolean moveLow = true;
         int left = low;
         int right = high;

         while(left < right) {
            if(compareAt(items, left, right, dirsFirst) > 0) {
               StringUtil.swapItems(items, left, right);
               moveLow ^= true;
            }

            if(moveLow) {
               ++left;
            } else {
               --right;
            }
         }

         sortRangeWith(items, low, left - 1, dirsFirst);
         low = right + 1;
      }

   }

   private static int compareAt(Vector items, int first, int second, boolean dirsFirst) {
      String firstName = stringAt(items, first);
      String secondName = stringAt(items, second);
      boolean firstIsDir;
      // Entries ending in '/' sort first when requested
      if(dirsFirst && (firstIsDir = endsWithSlash(firstName)) != endsWithSlash(secondName)) {
         return firstIsDir?-1:1;
      } else {
         return firstName.compareTo(secondName);
      }
   }

   public static String translateText(String text) {
      Vector keys = StringUtil.split(GameRegistry.getString(14287839), '\u0000');
      Vector values = StringUtil.split(GameRegistry.getString(-2128280391), '\u0000');
      Hashtable replacements = new Hashtable();

      for(int i = keys.size(); --i >= 0; replacements.put(keys.elementAt(i), values.elementAt(i))) {
         ;
      }

      String lowers = GameRegistry.getString(-2143549986);
      String uppers = GameRegistry.getString(-2143549926);
      Hashtable upperOf = new Hashtable();
      StringBuffer sb = HttpFetchTask.acquireStringBuffer();
      int charIndex = lowers.length();

      while(--charIndex >= 0) {
         upperOf.put(drainBuffer(sb.append(lowers.charAt(charIndex))), drainBuffer(sb.append(uppers.charAt(charIndex))));
      }

      for(int pos = 0; pos < text.length(); ++pos) {
         String replacement = null;

         for(int len = 3; len > 0; --len) {
            try {
               String piece;
               boolean upper = Character.isUpperCase((piece = substring(text, pos, pos + len)).charAt(0));
               if((replacement = (String)replacements.get(piece.toLowerCase().intern())) != null) {
                  String upperFirst;
                  if(upper && (upperFirst = (String)upperOf.get(substringTo(replacement, 1))) != null) {
                     replacement = replacement.length() == 1?upperFirst:concatStrings(upperFirst, substringFrom(replacement, 1));
                  }

                  pos += len - 1;
                  sb.append(replacement);
                  break;
               }
            } catch (Throwable ignored) {
               ;
            }
         }

         if(replacement == null) {
            sb.append(text.charAt(pos));
         }
      }

      HttpFetchTask.releaseVector(keys);
      HttpFetchTask.releaseVector(values);
      return HttpFetchTask.finishString(sb);
   }

   public static ByteBuilder readRecords(String name) {
      ByteBuilder out = new ByteBuilder();
      int index = 0;

      while(true) {
         RecordStore store = null;

         try {
            byte[] bytes;
            out.appendBytes(bytes = (store = MultiME.openRecordStore(storeName(name, index++), false, "ba")).getRecord(1));
            HttpFetchTask.releaseBytes(bytes);
         } catch (Throwable ignored) {
            return out;
         } finally {
            closeStore(store);
         }
      }
   }

   public static void saveRecords(String name, ByteBuilder data, boolean chunked) {
      if(chunked) {
         writeChunks(name, data);
      } else {
         writeRecord(name, data);
      }

   }

   private static void writeRecord(String name, ByteBuilder data) {
      int length;
      if((length = data.length) == 0) {
         deleteStoresFrom(name, 0);
      } else {
         RecordStore store = null;

         try {
            byte[] bytes = data.bytes;
            if((store = MultiME.openRecordStore(name, true, "ba")).getNumRecords() == 0) {
               store.addRecord(bytes, 0, length);
            } else {
               store.setRecord(1, bytes, 0, length);
            }

            deleteStoresFrom(name, 1);
         } catch (Throwable ignored) {
            ;
         } finally {
            closeStore(store);
         }
      }

      data.clear();
   }

   private static void writeChunks(String name, ByteBuilder data) {
      int index = 0;
      int length;
      if((length = data.length) > 0) {
         byte[] bytes = data.bytes;

         // Data is split over numbered record stores
         for(int offset = 0; offset < length; offset += writeChunk(storeName(name, index++), bytes, offset, length - offset)) {
            ;
         }
      }

      deleteStoresFrom(name, index);
      data.clear();
   }

   private static int writeChunk(String name, byte[] bytes, int offset, int remaining) {
      RecordStore store = null;

      int written;
      try {
         try {
            MultiME.deleteRecordStore(name, "ba");
         } catch (Throwable ignored) {
            ;
         }

         (store = MultiME.openRecordStore(name, true, "ba")).addRecord(bytes, offset, written = StringUtil.min(remaining, StringUtil.max(store.getSizeAvailable() - 128, 2048)));
      } catch (Throwable ignored) {
         return remaining;
      } finally {
         closeStore(store);
      }

      return written;
   }

   private static void deleteStoresFrom(String name, int index) {
      String[] existing = MultiME.listRecordStores("ba");

      for(String current = storeName(name, index++); containsStore(existing, current); current = storeName(name, index++)) {
         try {
            MultiME.deleteRecordStore(current, "ba");
         } catch (Throwable ignored) {
            ;
         }
      }

   }

   private static boolean containsStore(String[] names, String name) {
      int i = StringUtil.count(names);

      while(true) {
         --i;
         if(i < 0) {
            return false;
         }

         if(equalsObj(name, names[i])) {
            return true;
         }
      }
   }

   private static String storeName(String name, int index) {
      // Record store names are limited to 32 characters
      int length = name.length();
      if(index == 0) {
         return length <= 32?name:substringTo(name, 32);
      } else {
         String suffix = HttpFetchTask.finishString(HttpFetchTask.acquireStringBuffer().append('+').append(index));
         StringBuffer sb = HttpFetchTask.acquireStringBuffer().append(name);
         if(length > 32 - suffix.length()) {
            sb.setLength(32 - suffix.length());
         }

         return HttpFetchTask.finishString(sb.append(suffix));
      }
   }

   public static String joinWithSpace(String first, String second) {
      return HttpFetchTask.finishString(HttpFetchTask.acquireStringBuffer().append(first).append(' ').append(second));
   }

   public static String intToString(int value) {
      return resourcePlus(-2143938561, intern(Integer.toString(value)));
   }

   public static String slashPrefix(Object value) {
      return HttpFetchTask.finishString(HttpFetchTask.acquireStringBuffer().append('/').append(value));
   }

   public static String concatStrings(String first, String second) {
      return HttpFetchTask.finishString(HttpFetchTask.acquireStringBuffer().append(first).append(second));
   }

   public static String resourcePlus(int id, Object value) {
      String prefix = GameRegistry.getString(id);
      return HttpFetchTask.finishString(HttpFetchTask.acquireStringBuffer().append(prefix).append(value));
   }

   public static String concatInt(String text, int value) {
      return HttpFetchTask.finishString(HttpFetchTask.acquireStringBuffer().append(text).append(value));
   }

   public static boolean equalsAt(String text, Vector vector, int index) {
      return equalsObj(text, vector.elementAt(index));
   }

   public static boolean equalsObj(String text, Object other) {
      if(text == other) {
         return true;
      } else {
         return other != null && text != null && text.equals(other);
      }
   }

   public static String stripPort(String address) {
      int colon;
      return (colon = address.indexOf(58)) > 0?substringTo(address, colon):address;
   }

   public static String normalizeHost(String address) {
      int colon;
      if((colon = address.indexOf(58)) > 0) {
         address = substringFrom(address, colon + 1);
      }

      return address.toLowerCase().intern();
   }

   public static String truncate8(String text) {
      return text.length() > 8?substringTo(text, 8):text;
   }

   public static String substringTo(String text, int end) {
      return internStr(text.substring(0, end));
   }

   public static String substring(String text, int start, int end) {
      return internStr(text.substring(start, end));
   }

   public static String substringFrom(String text, int start) {
      return internStr(text.substring(start));
   }

   private static String internStr(String text) {
      return noIntern?text:text.intern();
   }

   public static String bytesToString(byte[] bytes) {
      return (new String(bytes)).intern();
   }

   public static String bytesRangeToString(byte[] bytes, int offset, int length) {
      return (new String(bytes, offset, length)).intern();
   }

   public static StringBuffer formatQuoted(int id, Object value) {
      String pattern = GameRegistry.getString(id);
      int percent;
      String head = pattern.substring(0, percent = pattern.indexOf('%'));
      return HttpFetchTask.acquireStringBuffer().append(head).append('\'').append(value).append('\'').append(pattern.substring(percent + 1));
   }

   private static String[] internAll(String[] strings) {
      if(strings != null) {
         for(int i = strings.length; --i >= 0; strings[i] = intern(strings[i])) {
            ;
         }
      }

      return strings;
   }

   public static boolean equalsResource(int id, String text) {
      return equalsObj(GameRegistry.getString(id), text);
   }

   public static String intern(String text) {
      return text == null?null:text.intern();
   }

   public static String bufferToString(StringBuffer sb) {
      return sb == null?null:intern(sb.toString());
   }

   public static boolean endsWithSlash(String text) {
      return text.charAt(text.length() - 1) == 47;
   }

   private static String drainBuffer(StringBuffer sb) {
      String text = sb.toString().intern();
      sb.setLength(0);
      return text;
   }

   public static boolean startsWithKey(String text, int id) {
      return text.startsWith(GameRegistry.getString(id));
   }

   public static boolean endsWithKey(String text, int id) {
      return text.endsWith(GameRegistry.getString(id));
   }

   public static String prefixBefore(String text, char separator) {
      return substringTo(text, text.indexOf(separator));
   }

   public static String suffixAfter(String text, char separator) {
      return substringFrom(text, text.indexOf(separator) + 1);
   }

   public static String splice(String text, int start, int end) {
      return concatStrings(substringTo(text, start), substring(text, end, text.length()));
   }

   public static int findAmpEnd(String text, int start) {
      int end;
      if((end = text.indexOf(38, start + 1)) < 0) {
         end = text.length();
      }

      return end;
   }

   public static String textOf(TextBox box) {
      String text = intern(box.getString());
      String empty = GameRegistry.emptyString;
      return text != null?text:empty;
   }

   public static String applyProxy(String url) {
      return PlatformProbe.isKnownPlatform()?concatStrings(url, GameRegistry.getString(983516)):url;
   }

   public static Connection openConnection(String url) throws IOException {
      return Connector.open(applyProxy(url), Connector.READ_WRITE);
   }

   public static InputStream openResource(String name) {
      return MultiME.getResourceAsStream(name.getClass(), name, "ba");
   }

   public static int tableValue(int index) {
      return GameRegistry.getStringData()[index + 0x8cb];
   }

   public static int getObjectKey3(int index) {
      byte[] data = GameRegistry.getStringData();
      index += 0x9f5;
      return index % 3 == 2?data[index] & 255:(index % 3 == 0?data[index] & 127:data[index] & 255 | (data[index - 1] & 128) << 1);
   }

   public static int getObjectKey4(int index) {
      byte[] data = GameRegistry.getStringData();
      index += 0x995;
      return index % 3 == 2?data[index] & 255:(index % 3 == 0?5:data[index] & 255 | data[index - 1] << 8);
   }

   public static void staticClinitSuperClone() {
      MultiME.classLoaded("ba");
   }

   public static void staticSuperCleaningRoutine() {
      lastMinute = 0;
      lock = null;
      stopped = false;
      canvas = null;
      resetRequested = false;
      dirty = false;
      busy = false;
      exitRequested = false;
      destroyed = false;
      sentinel = null;
      smallIntegers = null;
      trueValue = null;
      falseValue = null;
      soundStream = null;
      player = null;
      noIntern = false;
   }
}
