// Stand-in for the simulation library's locale item: a locale read from a name such as es or es_ES.
package org.colos.ejs.library.utils;

import java.util.Locale;

public class LocaleItem {
	private final Locale mLocale;

	private LocaleItem(Locale _locale) { mLocale = _locale; }

	public static LocaleItem getLocaleItem(String _name) {
		return new LocaleItem(Locale.forLanguageTag(_name.replace('_', '-')));
	}

	public Locale getLocale() { return mLocale; }
}
