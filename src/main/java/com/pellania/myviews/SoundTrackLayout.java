/*
 * Builds a sound track panel by inflating the sound_track layout into this frame and keeping
 * references to its waveform, start and end markers and Envolvente view. Every constructor goes
 * through initViews, which skips inflation in the layout editor preview, so the child fields stay
 * null there. With XML attributes, the first styled attribute sets the waveform background,
 * falling back to an opaque dark color.
 */
package com.pellania.myviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import appcode.main.res.StyleableAttrs;

import com.pellania.addmusictovoice.R;
import com.pellania.audio.MarkerView;
import com.pellania.audio.WaveformView;

public class SoundTrackLayout extends FrameLayout {

    public WaveformView waveform;
    public MarkerView startMarker,endMarker;
    public Envolvente surrounding;

    public SoundTrackLayout(Context context) {
        super(context);
        initViews(context, null);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        if(isInEditMode()) return;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate( R.layout.sound_track, this );
        waveform = (WaveformView)findViewById(R.id.waveform);
        startMarker = (MarkerView)findViewById(R.id.start_marker);
        endMarker = (MarkerView)findViewById(R.id.end_marker);
        surrounding = (Envolvente) findViewById(R.id.surrounding);
        if (attrs != null){
            // Index 0 below is the first entry of StyleableAttrs.SoundTrackAttrs; recycling in
            // finally releases the TypedArray even if reading the color throws.
            final TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.SoundTrackAttrs, 0, 0);
            try {
                int backgroundColor = styledAttrs.getColor(0, 0xff0A242D);
                waveform.setBackgroundColor(backgroundColor);
            } finally {
                styledAttrs.recycle();
            }
        }
    }

    public SoundTrackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public SoundTrackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SoundTrackLayout( Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super( context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    public void clearMargins() {
        // The cast expects the waveform's params to be FrameLayout params. Setting them back is
        // what makes the view lay out again with the zeroed margins.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) waveform.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        waveform.setLayoutParams(params);
    }

}
