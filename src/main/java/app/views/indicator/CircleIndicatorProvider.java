package app.views.indicator;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;

public class CircleIndicatorProvider implements ExtractorsFactory {

    @Override
    public Extractor[] createExtractors() {
        // Video courseware is read as MP4 only, with default flags.
        return new Extractor[]{new Mp4Extractor(0)};
    }
}
