package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The voice catalogue that VoiceCatalog.invoke builds once: the voices, their valid names, the
 * default voice per region tag and per language, and the ISO 3 tags reported as available.
 */
public final class VoiceIndex {

    public final List voices;
    public final Set voiceNames;
    public final Map regionTags;
    public final Map languageTags;
    public final List availableVoices;

    public VoiceIndex(List voices, Set voiceNames, Map regionTags, Map languageTags, List availableVoices) {
        this.voices = voices;
        this.voiceNames = voiceNames;
        this.regionTags = regionTags;
        this.languageTags = languageTags;
        this.availableVoices = availableVoices;
    }
}
