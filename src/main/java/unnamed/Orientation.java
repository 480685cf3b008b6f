/*
 * Lists image orientations, each tied to an integer code: 1 through 8 for the normal, mirrored and
 * rotated cases and -1 for unknown. getValue returns a constant's code, and fromValue maps a code
 * back to its constant.
 */
package unnamed;

public enum Orientation {

    /**
     * Unknown orientation.
     */
    ORIENTATION_UNKNOWN(0xffffffff),

    /**
     * Horizontal (normal) orientation.
     */
    ORIENTATION_NORMAL(0x00000001),

    /**
     * Mirror horizontal orientation.
     */
    ORIENTATION_FLIP_HORIZONTAL(0x00000002),

    /**
     * Rotate 180 orientation.
     */
    ORIENTATION_ROTATE_180(0x00000003),

    /**
     * Mirror vertical orientation.
     */
    ORIENTATION_FLIP_VERTICAL(0x00000004),

    /**
     * Mirror horizontal and rotate 270 CW orientation.
     */
    ORIENTATION_TRANSPOSE(0x00000005),

    /**
     * Rotate 90 CW orientation.
     */
    ORIENTATION_ROTATE_90(0x00000006),

    /**
     * Mirror horizontal and rotate 90 CW orientation.
     */
    ORIENTATION_TRANSVERSE(0x00000007),

    /**
     * Rotate 270 CW orientation.
     */
    ORIENTATION_ROTATE_270(0x00000008),;

    /**
     * The code passed to the constructor; 0xffffffff is -1 as an int, outside the 1 to 8 range of
     * the other constants.
     */
    public final int value;

    Orientation(final int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }

    /**
     * Codes 1 to 8 map to their constants; every other value, including -1, falls through the
     * switch to ORIENTATION_UNKNOWN. Example: 6 gives ORIENTATION_ROTATE_90 and 9 gives
     * ORIENTATION_UNKNOWN, so fromValue(c.getValue()) returns c for every constant.
     */
    public static Orientation fromValue(final int value) {
        Orientation result = ORIENTATION_UNKNOWN;
        switch (value) {
            case 0x00000001:
                result = ORIENTATION_NORMAL;
                break;

            case 0x00000002:
                result = ORIENTATION_FLIP_HORIZONTAL;
                break;

            case 0x00000003:
                result = ORIENTATION_ROTATE_180;
                break;

            case 0x00000004:
                result = ORIENTATION_FLIP_VERTICAL;
                break;

            case 0x00000005:
                result = ORIENTATION_TRANSPOSE;
                break;

            case 0x00000006:
                result = ORIENTATION_ROTATE_90;
                break;

            case 0x00000007:
                result = ORIENTATION_TRANSVERSE;
                break;

            case 0x00000008:
                result = ORIENTATION_ROTATE_270;
                break;
        }

        return result;
    }
}
