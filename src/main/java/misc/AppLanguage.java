package misc;

import java.util.Locale;

/**
 * The device language as an upper-case ISO 639-2 code, such as "POR" for Portuguese and "ENG" for
 * English.
 */
public class AppLanguage {

	public String getLanguage() {
		return Locale.getDefault().getISO3Language().toUpperCase(Locale.ROOT);
	}
}
