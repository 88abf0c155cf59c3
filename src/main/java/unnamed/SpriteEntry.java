package unnamed;

import multime.MultiME;

public final class SpriteEntry extends TreeNode {
    public int groupId;
    public int groupFlags;

    static {
        MultiME.classLoaded("ad");
    }

    public SpriteEntry(BinaryImSession account, int groupId, int groupFlags, String caption) {
        super(account, caption);

        this.groupId = groupId;
        this.groupFlags = groupFlags;
    }

    public SpriteEntry(Node parent, ByteBuilder payload) {
        super(parent, payload);

        // The child count comes first in the payload, followed by that many members, then groupId
        // and groupFlags, matching the order read here.
        int count = payload.readVarInt();
        while (--count >= 0) {
            add(new Member(parent, payload).attach());
        }

        groupId = payload.readVarInt();
        groupFlags = payload.readVarInt();
    }

    public SpriteEntry(BinaryImSession account, int titleId) {
        // Uses -1 for both groupId and groupFlags.
        this(account, -1, -1, GameRegistry.getString(titleId));
    }

    public final ByteBuilder writeTo(ByteBuilder builder) {
        return super.writeTo(builder).writeVarInt(groupId).writeVarInt(groupFlags);
    }

    /**
     * Subtracts the bit rather than masking it, so it is only correct when that bit is set.
     */
    public final void decrementOrder() {
        groupFlags -= 0x1000000;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ad");
    }

    public static void staticSuperCleaningRoutine() {}
}
