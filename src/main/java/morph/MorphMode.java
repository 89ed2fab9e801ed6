package morph;

/**
 * Morph modu: FULL mobun özniteliklerini (can, hasar, hız, zırh…) oyuncuya aktarır, COSMETIC yalnız görünüşü değiştirir.
 */
public enum MorphMode {
    FULL(true),
    COSMETIC(false);

    /**
     * Only FULL carries true; COSMETIC always reports false.
     */
    private final boolean transferAttributes;

    MorphMode(boolean transferAttributes) {
        this.transferAttributes = transferAttributes;
    }

    public boolean isTransferAttributes() {
        return transferAttributes;
    }
}
