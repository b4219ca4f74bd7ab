/**
 * Windows-1251 by its own table (the phone has no such charset) and Cyrillic transliteration
 */
public final class CharCodec {
	/** chars of the codes 0x80..0xBF; 0xC0..0xFF are А..я */
	public final static String high =
		"\u0402\u0403\u201A\u0453\u201E\u2026\u2020\u2021\u20AC\u2030\u0409\u2039\u040A\u040C\u040B\u040F" +
		"\u0452\u2018\u2019\u201C\u201D\u2022\u2013\u2014\uFFFD\u2122\u0459\u203A\u045A\u045C\u045B\u045F" +
		"\u00A0\u040E\u045E\u0408\u00A4\u0490\u00A6\u00A7\u0401\u00A9\u0404\u00AB\u00AC\u00AD\u00AE\u0407" +
		"\u00B0\u00B1\u0406\u0456\u0491\u00B5\u00B6\u00B7\u0451\u2116\u0454\u00BB\u0458\u0405\u0455\u0457";

	/** Latin letters of а..я */
	public final static String latin[] = {
		"a", "b", "v", "g", "d", "e", "zh", "z", "i", "j", "k", "l", "m", "n", "o", "p",
		"r", "s", "t", "u", "f", "h", "c", "ch", "sh", "sch", "\"", "y", "'", "e", "yu", "ya"
	};

	/** Windows-1251 byte of a char, '?' where it has none */
	public static final int encode(char c) {
		// Below 0x80 Windows-1251 is ASCII, so the byte is the char itself.
		if (c < 0x80) return c;
		// А..я are contiguous in both; 0x410 (А) - 0x350 = 0xC0, its byte.
		if (c >= 'А' && c <= 'я') return c - 0x350;
		// high holds the 64 chars of 0x80..0xBF, so index + 0x80 is the byte.
		int i = high.indexOf(c);
		return (i < 0) ? '?' : 0x80 + i;
	}

	/** char of a Windows-1251 byte */
	public static final char decode(int b) {
		// b must be 0..0xFF: a signed Java byte needs & 0xFF first, or a negative value takes this
		// branch.
		if (b < 0x80) return (char) b;
		// 0xC0 + 0x350 = 0x410, А.
		if (b >= 0xC0) return (char) (b + 0x350);
		return high.charAt(b - 0x80);
	}

	/** index of a char's glyph in the bitmap fonts */
	public static final int glyphIndex(char c) {
		// The glyph index is the Windows-1251 byte, so a char without one draws as '?'.
		return encode(c);
	}

	/** Latin letters of a Cyrillic letter, any other char as it is */
	public static final String transliterate(char c) {
		// ё and Ё lie outside а..я, so they are caught first.
		if (c == 'ё') return "yo";
		if (c == 'Ё') return "Yo";
		if (c >= 'а' && c <= 'я') return latin[c - 'а'];
		if (c >= 'А' && c <= 'Я') {
			String s = latin[c - 'А'];
			// Only the first letter is raised: Щ gives "Sch", Ж "Zh".
			return s.substring(0, 1).toUpperCase() + s.substring(1);
		}
		return String.valueOf(c);
	}
}
