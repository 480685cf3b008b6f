/*
 * Stand-in for CameraX's ImageInfo: when a frame was taken and how far it is turned.
 */
package androidx.camera.core;

public interface ImageInfo {
    long getTimestamp();

    int getRotationDegrees();
}
