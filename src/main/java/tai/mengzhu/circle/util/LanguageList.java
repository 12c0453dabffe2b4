package tai.mengzhu.circle.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tai.mengzhu.circle.entity.LanguageModel;

/**
 * The languages of the translation screen, with the codes the translation service takes. The
 * same list, in the same order, at every call: the dialogs' indexes are read against it.
 */
public final class LanguageList {
    private static final List<LanguageModel> LANGUAGES = Collections.unmodifiableList(Arrays.asList(
            new LanguageModel("zh", "中文"),
            new LanguageModel("en", "英语"),
            new LanguageModel("ja", "日语"),
            new LanguageModel("ko", "韩语"),
            new LanguageModel("fr", "法语")));

    public static List<LanguageModel> getSourceLanguages() {
        return LANGUAGES;
    }

    public static List<LanguageModel> getTargetLanguages() {
        return LANGUAGES;
    }
}
