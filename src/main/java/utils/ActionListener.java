/*
 * Callback that CenterFrameOfCards fires once a meld's card animations finish.
 */
package utils;

public interface ActionListener {
    void onEnd();
}
