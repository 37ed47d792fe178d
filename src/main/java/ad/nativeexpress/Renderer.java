/*
 * Lifecycle of a render strategy: start, render a request, pause, and release.
 */
package ad.nativeexpress;

public interface Renderer {
    void onStart();

    void render(RenderRequest renderRequest);

    void onPause();

    void release();
}
