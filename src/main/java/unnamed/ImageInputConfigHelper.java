/*
 * Reads the input image format option of a CameraX ImageInputConfig as an int.
 */
package unnamed;

import androidx.camera.core.impl.ImageInputConfig;

public final class ImageInputConfigHelper {
    public static int getInputFormat(ImageInputConfig config) {
        return config.retrieveOption(ImageInputConfig.OPTION_INPUT_FORMAT).intValue();
    }
}
