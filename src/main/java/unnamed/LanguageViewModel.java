/*
 * Supplies the language picker's data as LiveData. loadLanguages builds the list from LocaleHelper
 * and publishes it, and setSelectedLanguage publishes the user's choice. findLanguage maps a
 * stored code back to an entry of such a list.
 */
package unnamed;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import net.syronix.mql5channels.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageViewModel extends ViewModel {
    private final MutableLiveData languages = new MutableLiveData(new ArrayList());
    private final LocaleHelper localeHelper;
    private final Resources resources;
    private final MutableLiveData selectedLanguage = new MutableLiveData();

    public LiveData getLanguages() {
        return this.languages;
    }

    public LiveData getSelectedLanguage() {
        return this.selectedLanguage;
    }

    public void setSelectedLanguage(LanguageItem language) {
        this.selectedLanguage.setValue(language);
    }

    public LanguageViewModel(Resources resources, LocaleHelper localeHelper) {
        this.resources = resources;
        this.localeHelper = localeHelper;
    }

    /**
     * The first entry is the default language, which has a null locale, followed by one entry per
     * locale from LocaleHelper; setValue means this must run on the main thread.
     */
    public void loadLanguages() {
        List<LanguageItem> list = new ArrayList<>();
        list.add(new LanguageItem(this.resources.getString(R.string.matisse_common_default_language), null));
        for (Locale locale : this.localeHelper.getLocales()) {
            list.add(new LanguageItem(this.localeHelper.getDisplayName(locale), locale));
        }
        this.languages.setValue(list);
    }

    /**
     * Scans the list in order and returns the first entry whose locale.toString() equals the code;
     * a null code matches the default entry because TextUtils.equals treats two nulls as equal,
     * and no match returns null.
     */
    public LanguageItem findLanguage(String languageCode, List<LanguageItem> list) {
        for (int i = 0; i < list.size(); i++) {
            Locale locale = (list.get(i)).getLocale();
            if (TextUtils.equals(languageCode, locale != null ? locale.toString() : null)) {
                return list.get(i);
            }
        }
        return null;
    }
}
