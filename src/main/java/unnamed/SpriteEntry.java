package unnamed;

import multime.MultiME;

public final class SpriteEntry extends TreeNode {
    public int startPos;
    public int flags2;

    static {
        MultiME.classLoaded("ad");
    }

    public SpriteEntry(BinaryImSession account, int startPos, int groupFlags, String caption) {
        super(account, caption);

        this.startPos = startPos;
        flags2 = groupFlags;
    }

    public SpriteEntry(Node parent, ByteBuilder payload) {
        super(parent, payload);

        // The child count comes first in the payload, followed by that many members, then startPos
        // and flags2, matching the order read here.
        int count = payload.readVarInt();
        while (--count >= 0) {
            add(new Member(parent, payload).attach());
        }

        startPos = payload.readVarInt();
        flags2 = payload.readVarInt();
    }

    public SpriteEntry(BinaryImSession account, int titleId) {
        // Uses -1 for both startPos and flags2.
        this(account, -1, -1, GameRegistry.getString(titleId));
    }

    public final ByteBuilder writeTo(ByteBuilder builder) {
        return super.writeTo(builder).writeVarInt(startPos).writeVarInt(flags2);
    }

    /**
     * Subtracts the bit rather than masking it, so it is only correct when that bit is set.
     */
    public final void clearFlagBit() {
        flags2 -= 0x1000000;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ad");
    }

    public static void staticSuperCleaningRoutine() {}
}
