/*
 * Click handler for the main screen's voice and music buttons. The tapped view's id picks which
 * ruler MainFragment.setupVolumeRuler opens inside the stored container. The call passes that
 * ruler's container and view ids, the matching volume held statically on MainActivity, and the two
 * callbacks given at construction. A click from a view with any other id does nothing. The
 * callbacks carry ruler value changes and slide starts back to whoever built this listener.
 */
package app.ui;

import android.view.View;

import com.pellania.addmusictovoice.R;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class RulerButtonClickListener implements android.view.View.OnClickListener {
    public final com.pellania.addmusictovoice.fragments.MainFragment fragment;
    
    public final androidx.constraintlayout.widget.ConstraintLayout container;
        public final Function2 onVisibleValueChanged;
            public final Function0 onSlideStart;
            
    public RulerButtonClickListener(com.pellania.addmusictovoice.fragments.MainFragment fragment, androidx.constraintlayout.widget.ConstraintLayout container, app.audio.VolumeChangeAction onVisibleValueChanged, MainFragmentLambda onSlideStart) {
        this.fragment = fragment;
        this.container = container;
        this.onVisibleValueChanged = onVisibleValueChanged;
        this.onSlideStart = onSlideStart;
    }
  
  
  // Opens the volume ruler that belongs to the tapped button.
  @Override
  public final void onClick(View view) {
    // These checks throw if the fragment, either callback or the view is null, before any id is
    // compared.
    Intrinsics.checkNotNullParameter(this.fragment, "this$0");
    Function2 onVisibleValueChanged = this.onVisibleValueChanged;
    Intrinsics.checkNotNullParameter(onVisibleValueChanged, "$onVisibleValueChanged");
    Function0 onSlideStart = this.onSlideStart;
    Intrinsics.checkNotNullParameter(onSlideStart, "$onSlideStart");
    Intrinsics.checkNotNullParameter(view, "view");
    if (view.getId() == R.id.voice_button) {
        androidx.constraintlayout.widget.ConstraintLayout container = this.container;
        // The container must be set; the null check throws before the ruler is opened.
        Intrinsics.checkNotNull( container);
      com.pellania.addmusictovoice.fragments.MainFragment.setupVolumeRuler( container, R.id.voice_ruler_container, R.id.voice_volume_ruler, com.pellania.addmusictovoice.MainActivity.voiceVolume, onVisibleValueChanged, onSlideStart);
      return;
    }
    if (view.getId() == R.id.music_button) {
        androidx.constraintlayout.widget.ConstraintLayout container = this.container;
      Intrinsics.checkNotNull(container);
      com.pellania.addmusictovoice.fragments.MainFragment.setupVolumeRuler(container, R.id.music_ruler_container, R.id.music_volume_ruler, com.pellania.addmusictovoice.MainActivity.musicVolume, onVisibleValueChanged, onSlideStart);
    }
  }
}
