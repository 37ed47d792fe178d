/*
 * Abstract RenderView that always reports render type 1 and requires subclasses to accept a
 * TouchInterceptor.
 */
package ad.nativeexpress;

public abstract class BaseRenderer implements RenderView {
    @Override // ad.nativeexpress.RenderView
    public int getRenderType() {
        return 1;
    }

    public abstract void setTouchInterceptor(TouchInterceptor touchInterceptor);
}
