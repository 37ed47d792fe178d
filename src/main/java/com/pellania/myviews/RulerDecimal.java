package com.pellania.myviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;

import appcode.main.editor.RulerCallbacks;
import appcode.main.editor.RulerHost;

import java.util.Locale;

public class RulerDecimal extends View {

    public int stepValue = 1;   // mínima de multiplicidad de numeros en ruler
    public int minValue = 0;   // lo más izquierdo de las lineas hacia cero
    public int maxValue = 100; // máximo de las lineas hacia cero
    public int tickSpacing = 50;   // separación de los handles (lineas)
    public int indicatorWidth = 50; // ancho del indicador central
    public boolean flinging = false; // true si está en proceso de fling animation
    public boolean dragging = false; // true desde onDown hasta el primer onScroll
    public Paint paint;
    public int minScroll = 0; // mínimo recorrido para mostrar el 0 del double barrido
    public int maxScroll = 0; // máximo recorrido para mostrar el maxV del double barrido
    public int lastValue = -1; // se utiliza para no notificar al listener si no cambió el valor (con la animación se llama muchas veces)
    public int textSize = 12; // tamaño del texto de los numeros de los handles
    public OverScroller scroller;
    public float scale = 1; // este factor representa que tanto hay que bajar el valor entero para tener su valor decimal
    public int decimalPlaces = 1; // cantidad de digitos decimales; al colocar texto, hay que agregar el resto para el formato
    public int scrollOffset = 0; // Variable para seguimiento del scroll
    public float[] linePoints = null; //Optimización: puntos reutilizados para las líneas de ticks
    public GestureDetector gestureDetector;

    // Variables para la animación de alineación
    public boolean animating = false;
    public long animStartTime;
    public int animStartPosition;
    public int animStartOffset;
    private static final float ANIMATION_DURATION = 0.5f; // segundos

    // Listener para notificar cambios
    public interface RulerListener {
    }
    public RulerListener listener = null;
    public int textColor = Color.WHITE;
    public int backgroundColor =  0xff112233;


    public RulerDecimal(Context context) {
        super(context);
        init(context);
    }

    public RulerDecimal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RulerDecimal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RulerDecimal(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setBgColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
    }
    // ------------------------------------- CONFIG ---------------------------------------

    public final void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        scroller = new OverScroller(context);
        // dpToPx truncates to whole pixels.
        tickSpacing = (dpToPx(context, 32f)); // DENSITY PIXEL
        indicatorWidth = (dpToPx(context, 32f));
        textSize = dpToPx(context, 12);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                scrollToTap(RulerDecimal.this, e.getX());
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Touch takes over, so any fling or snap animation in progress stops.
                scroller.forceFinished(true);
                animating = false;
                flinging = false;
                dragging = true;
                return true;
            }
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int startX = scrollOffset;
                scroller.forceFinished(true);
                scroller.fling(
                        startX,
                        0,
                        -(int) velocityX,
                        (int) velocityY,
                        minScroll,
                        maxScroll,
                        0,
                        0
                );
                flinging = true;
                ViewCompat.postInvalidateOnAnimation(RulerDecimal.this);
                return true;
            }
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if(dragging) {
                    dragging = false;
                    if (listener != null) {
                        // guardar el valor al iniciar el arrastre
                        RulerHost host = ((RulerCallbacks) listener).host;
                        // The listener must be a RulerCallbacks, or this cast throws. The first
                        // scroll after onDown only records the starting value and moves by zero.
                        host.valueAtDragStart = host.valueSource.getCurrentValue();
                    }
                    scrollByDelta(RulerDecimal.this, 0);
                } else {
                    scrollByDelta(RulerDecimal.this, distanceX);
                }
                return true;
            }
        });

        // Forzar el clamp del rango cuando la vista ya tenga sus medidas
        post(new Runnable() {
            @Override
            public void run() {
                clampAndRedraw(RulerDecimal.this);
            }
        });
    }

    public static void clampAndRedraw(RulerDecimal ruler) {
        ruler.clampScrollRange();
    }

    // ----------------------------------- TAP -----------------------------------

    public static void scrollToTap(RulerDecimal ruler, float tapX) {
        int centerX = ruler.getMeasuredWidth() / 2;
        // Converts the tap into ruler pixels. Adding half the indicator width rounds to the
        // nearest tick, as in positionToValue.
        float relativeX = tapX + (ruler.indicatorWidth / 2f) + ruler.scrollOffset;
        int index = (int) (relativeX / ruler.tickSpacing);
        int totalTicks = (ruler.maxValue - ruler.minValue) / ruler.stepValue;
        if (index < 0 || index > totalTicks) return; // fuera del rango válido
        int tickX = index * ruler.tickSpacing;
        int scrollTarget = tickX - centerX;
        int value = ruler.positionToValue(scrollTarget);
        if(ruler.listener != null) ((RulerCallbacks)ruler.listener).onTap();
        int newTarget = ruler.valueToScroll(value);
        // Guardar posición inicial y objetivo para la animación
        ruler.animStartPosition = ruler.scrollOffset;
        ruler.animStartOffset = ruler.animStartPosition - newTarget;
        ruler.animating = true;
        ruler.animStartTime = System.currentTimeMillis();
        // Usa animación manual en lugar de scroller
        ruler.invalidate();
        // The frame animation in onDraw never notifies the listener, so the final value is
        // reported here up front.
        ruler.updateValue(value);
    }

    private int getTotalFrames() {
        // Pixel length from the first tick to the last: number of steps times tickSpacing.
        // Example: (1000 - 50) / 25 = 38 steps.
        return (maxValue - minValue) / stepValue * tickSpacing;
    }

    // ------------------------- RANGO -----------------------------

    public void setRange(float minValue, float maxValue, float interval) {
        // Finds the power of ten that turns minValue, maxValue and interval into whole numbers and
        // keeps the largest. From here on, values are stored as integers multiplied by scale.
        // Example: setRange(0.5f, 10f, 0.25f) gives scale 100, minValue 50, maxValue 1000 and
        // stepValue 25.
        float decimals_m = 1;
        float multiplier = 1;
        while ((minValue * multiplier) - (int)(minValue * multiplier) != 0) {
            multiplier = (float)Math.pow(10, decimals_m);
            decimals_m++;
        }
        this.scale = multiplier;

        decimals_m = 1;
        multiplier = 1;
        while ((maxValue * multiplier) - (int)(maxValue * multiplier) != 0) {
            multiplier = (float)Math.pow(10, decimals_m);
            decimals_m++;
        }
        if (multiplier > this.scale) this.scale = multiplier;

        decimals_m = 1;
        multiplier = 1;
        while ((interval * multiplier) - (int)(interval * multiplier) != 0) {
            multiplier = (float)Math.pow(10, decimals_m);
            decimals_m++;
        }
        if (multiplier > this.scale) this.scale = multiplier;



        // digitos decimales activos en minV, maxV y paso
        this.decimalPlaces = 0;
        // Counts how many times 10 fits into scale: scale 100 gives 2 decimal places, and scale 1
        // gives 0.
        float scalePointer = 10;
        while (this.scale /scalePointer>=1) {
            this.decimalPlaces++;
            scalePointer = (scalePointer*10);
        }

        // From here, minValue, maxValue and stepValue are scaled integers. Tick values used
        // elsewhere are offsets from minValue.
        this.minValue = (int)(minValue * this.scale);
        this.maxValue = (int)(maxValue * this.scale);
        this.stepValue = (int)(interval * this.scale);

        clampScrollRange(); // Forzar clamp + redibujo
    }

    // Recalcular rango de desplazamiento sin romper el scroll manual
    public final void clampScrollRange() {
        // Despite its name, this holds the full width. minScroll puts the first tick under the
        // centre indicator, and maxScroll puts the last tick there. Before layout the width is 0,
        // which is why init posts a clamp.
        int centerX = getMeasuredWidth();
        int totalWidth = getTotalFrames();
        minScroll =  -centerX/2;
        maxScroll =  (totalWidth - centerX)  + centerX/2;
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
        else if (scrollOffset < minScroll) scrollOffset = minScroll;
        invalidate();
    }

    // ------------------------- CONVERSIONES -----------------------------

    public final int positionToValue(int scrollTargetX) {
        // Returns a value relative to minValue, not the absolute one. Since init sets
        // indicatorWidth and tickSpacing to the same size, adding half the indicator rounds the
        // centre pixel to the nearest tick.
        int centerX = getMeasuredWidth() / 2;
        int x = scrollTargetX + centerX + indicatorWidth / 2;
        int tick = x / tickSpacing;
        return tick * stepValue;
    }

    /**
     * Inverse of positionToValue for a value relative to minValue: it puts that tick at the view
     * centre. Integer division drops any remainder smaller than one step.
     */
    public final int valueToScroll(int value) {
        int centerX = getMeasuredWidth() / 2;
        return value / stepValue * tickSpacing - centerX;
    }

    public final int getCurrentValue() {
        return positionToValue(scrollOffset);
    }

    // -------------------------- DIBUJO -----------------------------

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        // Inicializar los puntos de las líneas si es necesario
        int maxTicks = (width / tickSpacing + 1) * 4;
        // Allocated anew when the width needs more. Each tick uses four floats: x0, y0, x1, y1.
        if (linePoints == null || linePoints.length < maxTicks) {
            linePoints = new float[maxTicks];
        }

        final int totalFrames = getTotalFrames();

        // Fondo
        canvas.drawColor(backgroundColor);

        // Configuración de texto
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        int tickIndex = 0;
        for (int x = 0; x < width; x++) {
            int pos = scrollOffset + x;
            if (pos >= 0 && pos <= totalFrames && pos % tickSpacing == 0) {
                int i = tickIndex * 4;
                linePoints[i] = x;
                linePoints[i + 1] = 0;
                linePoints[i + 2] = x;
                linePoints[i + 3] = height / 8;
                int value = minValue + (pos / tickSpacing) * stepValue;
                String label;
                // Labels divide the scaled integer back by scale, e.g. 75 with scale 100 shows
                // "0.75". Locale.US keeps the decimal separator a dot.
                if (decimalPlaces == 0)
                    label = String.valueOf(value);
                else
                    label = String.format(Locale.US, "%." + decimalPlaces + "f", value / scale);
                canvas.drawText(label, x, height / 2 + textSize / 4, paint);
                tickIndex++;
            }
        }

        // Limpiar los puntos no usados
        for (int i = tickIndex; i < linePoints.length/4; i++) {
            // Slots left over from a previous frame are zeroed, so drawLines does not redraw ticks
            // that have scrolled out of view.
            int _i = i*4;
            linePoints[_i] = 0;
            linePoints[_i + 1] = 0;
            linePoints[_i + 2] = 0;
            linePoints[_i + 3] = 0;
        }

        // Oscurecer lados
        paint.setColor( (backgroundColor & 0x00FFFFFF) | 0xCC000000 );
        // The side colour keeps the background RGB at 0xCC alpha, so ticks outside the indicator
        // are tinted rather than hidden.
        paint.setStyle(Paint.Style.FILL);
        float leftEnd = width / 2 - indicatorWidth / 2;
        canvas.drawRect(0, 0, leftEnd, height, paint);
        float rightStart = width / 2 + indicatorWidth / 2;
        canvas.drawRect(rightStart, 0, width, height, paint);

        // Dibujar todas las líneas de una vez
        paint.setColor( (textColor & 0x00FFFFFF) | 0x44000000 );
        // Lines are drawn after the side shading, so they are not dimmed by it. Their colour is
        // textColor at 0x44 alpha.
        canvas.drawLines(linePoints, paint);

        // Animar
        if (animating) {
            // Moves linearly over ANIMATION_DURATION from animStartPosition to animStartPosition -
            // animStartOffset. Each frame requests the next until t reaches 1. The new offset only
            // shows on the following frame.
            float elapsed = (System.currentTimeMillis() - animStartTime) / 1000f;
            float t = elapsed / ANIMATION_DURATION;
            if (t >= 1) {
                t = 1;
                animating = false;
            }
            scrollOffset = (int) (animStartPosition - animStartOffset * t);
            invalidate();
        }

    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While a fling runs, scrollOffset follows the scroller and the listener is notified. Once
        // the fling ends, the ruler snaps to a tick.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrX();
            updateValue(getCurrentValue());
            ViewCompat.postInvalidateOnAnimation(this);
        }
        else if(flinging){
            flinging = false;
            snapToNearest(); // delega el ajuste elástico
        }

    }

    /**
     * The result is clamped to [minScroll, maxScroll]. dx follows GestureDetector's distanceX,
     * which is positive when the finger moves left.
     */
    public static void scrollByDelta(RulerDecimal ruler, float dx) {
        ruler.scrollOffset = (int)(ruler.scrollOffset + dx);
        if (ruler.scrollOffset < ruler.minScroll) ruler.scrollOffset = ruler.minScroll;
        else if (ruler.scrollOffset > ruler.maxScroll) ruler.scrollOffset = ruler.maxScroll;
        ruler.notifyValueChanged();
        ruler.invalidate();
    }

    // Move to nearest valid integer position
    public final void snapToNearest() {
        // Re-centres on the tick that positionToValue picks, animating over half a second.
        int currentValue = getCurrentValue();
        int newTarget = valueToScroll(currentValue);
        animStartPosition = scrollOffset;
        animStartOffset = animStartPosition - newTarget;
        animating = true;
        animStartTime = System.currentTimeMillis();
        invalidate();
    }

    public final void notifyValueChanged() {
        int value = getCurrentValue();
        updateValue(value);
    }

    public final void updateValue(int value) {
        // Repeated values are skipped, and lastValue is updated even without a listener. The
        // listener receives the absolute value in user units: (relative + minValue) / scale.
        if (value != lastValue) {
            lastValue = value;
            if(listener==null) return;
            float num = (value + minValue) / scale;
            ((RulerCallbacks)listener).onValueChanged(this, num);
        }
    }

    public final int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    public int getVisibleValue() {
        // Absolute value in scaled integer units.
        return minValue + getCurrentValue();
    }

    public void setCurrentValue(final float value) { // AVISO: entregar valor ya dividido por la escala, método público para afuera
        post(new Runnable() {
            @Override
            public void run() {
                // Posted so the measured width is known. The listener gets the given value
                // directly, and lastValue is left untouched.
                int value_raw = (int)(value*scale);
                scroller.forceFinished(true);
                flinging = false;
                animating = false;
                scrollOffset =  valueToScroll(value_raw-minValue);
                if (listener!=null) ((RulerCallbacks)listener).onValueChanged(RulerDecimal.this,value); // cuando el seteo es externo, a forma programada
                invalidate();
            }
        });
    }

    public void setRulerListener(RulerListener listener) {
        this.listener = listener;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Taps and flings are consumed by the detector. A drag that ends without a fling reaches
        // ACTION_UP here and snaps to a tick.
        if (gestureDetector.onTouchEvent(event)) return true;
        if (event.getAction() == MotionEvent.ACTION_UP) snapToNearest();
        return true;
    }

}
