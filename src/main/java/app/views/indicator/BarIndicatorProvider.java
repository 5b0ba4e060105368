package app.views.indicator;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;

public class BarIndicatorProvider implements ExtractorsFactory {

    @Override
    public Extractor[] createExtractors() {
        // Audio courseware is read as MP3 only, with default flags.
        return new Extractor[]{new Mp3Extractor(0)};
    }
}
