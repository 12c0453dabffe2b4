/*
 * Receives the translated text on the UI thread from TranslateApi.
 */
package tai.mengzhu.circle.util.translate;

public interface TranslateCallback {
    void onSuccess(String result);
}
