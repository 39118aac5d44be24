package rennevan.core.util;

import java.util.HashMap;

/**
 * A converter from HTML to plain text, with entity decoding that uses entityTable.
 */
class HtmlUtils {

	/** HTML character entity table. */

	private static HtmlEntity[] entityTable = new HtmlEntity[] {
	  new HtmlEntity("nbsp",   (char)0x00a0),
	  new HtmlEntity("iexcl",  (char)0x00a1),
	  new HtmlEntity("cent",   (char)0x00a2),
	  new HtmlEntity("pound",  (char)0x00a3),
	  new HtmlEntity("curren", (char)0x00a4),
	  new HtmlEntity("yen",    (char)0x00a5),
	  new HtmlEntity("brvbar", (char)0x00a6),
	  new HtmlEntity("sect",   (char)0x00a7),
	  new HtmlEntity("uml",    (char)0x00a8),
	  new HtmlEntity("copy",   (char)0x00a9),
	  new HtmlEntity("ordf",   (char)0x00aa),
	  new HtmlEntity("laquo",  (char)0x00ab),
	  new HtmlEntity("not",    (char)0x00ac),
	  new HtmlEntity("shy",    (char)0x00ad),
	  new HtmlEntity("reg",    (char)0x00ae),
	  new HtmlEntity("macr",   (char)0x00af),
	  new HtmlEntity("deg",    (char)0x00b0),
	  new HtmlEntity("plusmn", (char)0x00b1),
	  new HtmlEntity("sup2",   (char)0x00b2),
	  new HtmlEntity("sup3",   (char)0x00b3),
	  new HtmlEntity("acute",  (char)0x00b4),
	  new HtmlEntity("micro",  (char)0x00b5),
	  new HtmlEntity("para",   (char)0x00b6),
	  new HtmlEntity("middot", (char)0x00b7),
	  new HtmlEntity("cedil",  (char)0x00b8),
	  new HtmlEntity("sup1",   (char)0x00b9),
	  new HtmlEntity("ordm",   (char)0x00ba),
	  new HtmlEntity("raquo",  (char)0x00bb),
	  new HtmlEntity("frac14", (char)0x00bc),
	  new HtmlEntity("frac12", (char)0x00bd),
	  new HtmlEntity("frac34", (char)0x00be),
	  new HtmlEntity("iquest", (char)0x00bf),
	  new HtmlEntity("Agrave", (char)0x00c0),
	  new HtmlEntity("Aacute", (char)0x00c1),
	  new HtmlEntity("Acirc",  (char)0x00c2),
	  new HtmlEntity("Atilde", (char)0x00c3),
	  new HtmlEntity("Auml",   (char)0x00c4),
	  new HtmlEntity("Aring",  (char)0x00c5),
	  new HtmlEntity("AElig",  (char)0x00c6),
	  new HtmlEntity("Ccedil", (char)0x00c7),
	  new HtmlEntity("Egrave", (char)0x00c8),
	  new HtmlEntity("Eacute", (char)0x00c9),
	  new HtmlEntity("Ecirc",  (char)0x00ca),
	  new HtmlEntity("Euml",   (char)0x00cb),
	  new HtmlEntity("Igrave", (char)0x00cc),
	  new HtmlEntity("Iacute", (char)0x00cd),
	  new HtmlEntity("Icirc",  (char)0x00ce),
	  new HtmlEntity("Iuml",   (char)0x00cf),
	  new HtmlEntity("ETH",    (char)0x00d0),
	  new HtmlEntity("Ntilde", (char)0x00d1),
	  new HtmlEntity("Ograve", (char)0x00d2),
	  new HtmlEntity("Oacute", (char)0x00d3),
	  new HtmlEntity("Ocirc",  (char)0x00d4),
	  new HtmlEntity("Otilde", (char)0x00d5),
	  new HtmlEntity("Ouml",   (char)0x00d6),
	  new HtmlEntity("times",  (char)0x00d7),
	  new HtmlEntity("Oslash", (char)0x00d8),
	  new HtmlEntity("Ugrave", (char)0x00d9),
	  new HtmlEntity("Uacute", (char)0x00da),
	  new HtmlEntity("Ucirc",  (char)0x00db),
	  new HtmlEntity("Uuml",   (char)0x00dc),
	  new HtmlEntity("Yacute", (char)0x00dd),
	  new HtmlEntity("THORN",  (char)0x00de),
	  new HtmlEntity("szlig",  (char)0x00df),
	  new HtmlEntity("agrave", (char)0x00e0),
	  new HtmlEntity("aacute", (char)0x00e1),
	  new HtmlEntity("acirc",  (char)0x00e2),
	  new HtmlEntity("atilde", (char)0x00e3),
	  new HtmlEntity("auml",   (char)0x00e4),
	  new HtmlEntity("aring",  (char)0x00e5),
	  new HtmlEntity("aelig",  (char)0x00e6),
	  new HtmlEntity("ccedil", (char)0x00e7),
	  new HtmlEntity("egrave", (char)0x00e8),
	  new HtmlEntity("eacute", (char)0x00e9),
	  new HtmlEntity("ecirc",  (char)0x00ea),
	  new HtmlEntity("euml",   (char)0x00eb),
	  new HtmlEntity("igrave", (char)0x00ec),
	  new HtmlEntity("iacute", (char)0x00ed),
	  new HtmlEntity("icirc",  (char)0x00ee),
	  new HtmlEntity("iuml",   (char)0x00ef),
	  new HtmlEntity("eth",    (char)0x00f0),
	  new HtmlEntity("ntilde", (char)0x00f1),
	  new HtmlEntity("ograve", (char)0x00f2),
	  new HtmlEntity("oacute", (char)0x00f3),
	  new HtmlEntity("ocirc",  (char)0x00f4),
	  new HtmlEntity("otilde", (char)0x00f5),
	  new HtmlEntity("ouml",   (char)0x00f6),
	  new HtmlEntity("divide", (char)0x00f7),
	  new HtmlEntity("oslash", (char)0x00f8),
	  new HtmlEntity("ugrave", (char)0x00f9),
	  new HtmlEntity("uacute", (char)0x00fa),
	  new HtmlEntity("ucirc",  (char)0x00fb),
	  new HtmlEntity("uuml",   (char)0x00fc),
	  new HtmlEntity("yacute", (char)0x00fd),
	  new HtmlEntity("thorn",  (char)0x00fe),
	  new HtmlEntity("yuml",   (char)0x00ff),
	  new HtmlEntity("fnof",    (char)0x0192),
	  new HtmlEntity("Alpha",   (char)0x0391),
	  new HtmlEntity("Beta",    (char)0x0392),
	  new HtmlEntity("Gamma",   (char)0x0393),
	  new HtmlEntity("Delta",   (char)0x0394),
	  new HtmlEntity("Epsilon", (char)0x0395),
	  new HtmlEntity("Zeta",    (char)0x0396),
	  new HtmlEntity("Eta",     (char)0x0397),
	  new HtmlEntity("Theta",   (char)0x0398),
	  new HtmlEntity("Iota",    (char)0x0399),
	  new HtmlEntity("Kappa",   (char)0x039a),
	  new HtmlEntity("Lambda",  (char)0x039b),
	  new HtmlEntity("Mu",      (char)0x039c),
	  new HtmlEntity("Nu",      (char)0x039d),
	  new HtmlEntity("Xi",      (char)0x039e),
	  new HtmlEntity("Omicron", (char)0x039f),
	  new HtmlEntity("Pi",      (char)0x03a0),
	  new HtmlEntity("Rho",     (char)0x03a1),
	  new HtmlEntity("Sigma",   (char)0x03a3),
	  new HtmlEntity("Tau",     (char)0x03a4),
	  new HtmlEntity("Upsilon", (char)0x03a5),
	  new HtmlEntity("Phi",     (char)0x03a6),
	  new HtmlEntity("Chi",     (char)0x03a7),
	  new HtmlEntity("Psi",     (char)0x03a8),
	  new HtmlEntity("Omega",   (char)0x03a9),
	  new HtmlEntity("alpha",   (char)0x03b1),
	  new HtmlEntity("beta",    (char)0x03b2),
	  new HtmlEntity("gamma",   (char)0x03b3),
	  new HtmlEntity("delta",   (char)0x03b4),
	  new HtmlEntity("epsilon", (char)0x03b5),
	  new HtmlEntity("zeta",    (char)0x03b6),
	  new HtmlEntity("eta",     (char)0x03b7),
	  new HtmlEntity("theta",   (char)0x03b8),
	  new HtmlEntity("iota",    (char)0x03b9),
	  new HtmlEntity("kappa",   (char)0x03ba),
	  new HtmlEntity("lambda",  (char)0x03bb),
	  new HtmlEntity("mu",      (char)0x03bc),
	  new HtmlEntity("nu",      (char)0x03bd),
	  new HtmlEntity("xi",      (char)0x03be),
	  new HtmlEntity("omicron", (char)0x03bf),
	  new HtmlEntity("pi",      (char)0x03c0),
	  new HtmlEntity("rho",     (char)0x03c1),
	  new HtmlEntity("sigmaf",  (char)0x03c2),
	  new HtmlEntity("sigma",   (char)0x03c3),
	  new HtmlEntity("tau",     (char)0x03c4),
	  new HtmlEntity("upsilon", (char)0x03c5),
	  new HtmlEntity("phi",     (char)0x03c6),
	  new HtmlEntity("chi",     (char)0x03c7),
	  new HtmlEntity("psi",     (char)0x03c8),
	  new HtmlEntity("omega",   (char)0x03c9),
	  new HtmlEntity("thetasym",(char)0x03d1),
	  new HtmlEntity("upsih",   (char)0x03d2),
	  new HtmlEntity("piv",     (char)0x03d6),
	  new HtmlEntity("bull",    (char)0x2022),
	  new HtmlEntity("hellip",  (char)0x2026),
	  new HtmlEntity("prime",   (char)0x2032),
	  new HtmlEntity("Prime",   (char)0x2033),
	  new HtmlEntity("oline",   (char)0x203e),
	  new HtmlEntity("frasl",   (char)0x2044),
	  new HtmlEntity("weierp",  (char)0x2118),
	  new HtmlEntity("image",   (char)0x2111),
	  new HtmlEntity("real",    (char)0x211c),
	  new HtmlEntity("trade",   (char)0x2122),
	  new HtmlEntity("alefsym", (char)0x2135),
	  new HtmlEntity("larr",    (char)0x2190),
	  new HtmlEntity("uarr",    (char)0x2191),
	  new HtmlEntity("rarr",    (char)0x2192),
	  new HtmlEntity("darr",    (char)0x2193),
	  new HtmlEntity("harr",    (char)0x2194),
	  new HtmlEntity("crarr",   (char)0x21b5),
	  new HtmlEntity("lArr",    (char)0x21d0),
	  new HtmlEntity("uArr",    (char)0x21d1),
	  new HtmlEntity("rArr",    (char)0x21d2),
	  new HtmlEntity("dArr",    (char)0x21d3),
	  new HtmlEntity("hArr",    (char)0x21d4),
	  new HtmlEntity("forall",  (char)0x2200),
	  new HtmlEntity("part",    (char)0x2202),
	  new HtmlEntity("exist",   (char)0x2203),
	  new HtmlEntity("empty",   (char)0x2205),
	  new HtmlEntity("nabla",   (char)0x2207),
	  new HtmlEntity("isin",    (char)0x2208),
	  new HtmlEntity("notin",   (char)0x2209),
	  new HtmlEntity("ni",      (char)0x220b),
	  new HtmlEntity("prod",    (char)0x220f),
	  new HtmlEntity("sum",     (char)0x2211),
	  new HtmlEntity("minus",   (char)0x2212),
	  new HtmlEntity("lowast",  (char)0x2217),
	  new HtmlEntity("radic",   (char)0x221a),
	  new HtmlEntity("prop",    (char)0x221d),
	  new HtmlEntity("infin",   (char)0x221e),
	  new HtmlEntity("ang",     (char)0x2220),
	  new HtmlEntity("and",     (char)0x2227),
	  new HtmlEntity("or",      (char)0x2228),
	  new HtmlEntity("cap",     (char)0x2229),
	  new HtmlEntity("cup",     (char)0x222a),
	  new HtmlEntity("int",     (char)0x222b),
	  new HtmlEntity("there4",  (char)0x2234),
	  new HtmlEntity("sim",     (char)0x223c),
	  new HtmlEntity("cong",    (char)0x2245),
	  new HtmlEntity("asymp",   (char)0x2248),
	  new HtmlEntity("ne",      (char)0x2260),
	  new HtmlEntity("equiv",   (char)0x2261),
	  new HtmlEntity("le",      (char)0x2264),
	  new HtmlEntity("ge",      (char)0x2265),
	  new HtmlEntity("sub",     (char)0x2282),
	  new HtmlEntity("sup",     (char)0x2283),
	  new HtmlEntity("nsub",    (char)0x2284),
	  new HtmlEntity("sube",    (char)0x2286),
	  new HtmlEntity("supe",    (char)0x2287),
	  new HtmlEntity("oplus",   (char)0x2295),
	  new HtmlEntity("otimes",  (char)0x2297),
	  new HtmlEntity("perp",    (char)0x22a5),
	  new HtmlEntity("sdot",    (char)0x22c5),
	  new HtmlEntity("lceil",   (char)0x2308),
	  new HtmlEntity("rceil",   (char)0x2309),
	  new HtmlEntity("lfloor",  (char)0x230a),
	  new HtmlEntity("rfloor",  (char)0x230b),
	  new HtmlEntity("lang",    (char)0x2329),
	  new HtmlEntity("rang",    (char)0x232a),
	  new HtmlEntity("loz",     (char)0x25ca),
	  new HtmlEntity("spades",  (char)0x2660),
	  new HtmlEntity("clubs",   (char)0x2663),
	  new HtmlEntity("hearts",  (char)0x2665),
	  new HtmlEntity("diams",   (char)0x2666),
	  new HtmlEntity("quot",    (char)0x0022),
	  new HtmlEntity("amp",     (char)0x0026),
	  new HtmlEntity("lt",      (char)0x003c),
	  new HtmlEntity("gt",      (char)0x003e),
	  new HtmlEntity("OElig",   (char)0x0152),
	  new HtmlEntity("oelig",   (char)0x0153),
	  new HtmlEntity("Scaron",  (char)0x0160),
	  new HtmlEntity("scaron",  (char)0x0161),
	  new HtmlEntity("Yuml",    (char)0x0178),
	  new HtmlEntity("circ",    (char)0x02c6),
	  new HtmlEntity("tilde",   (char)0x02dc),
	  new HtmlEntity("ensp",    (char)0x2002),
	  new HtmlEntity("emsp",    (char)0x2003),
	  new HtmlEntity("thinsp",  (char)0x2009),
	  new HtmlEntity("zwnj",    (char)0x200c),
	  new HtmlEntity("zwj",     (char)0x200d),
	  new HtmlEntity("lrm",     (char)0x200e),
	  new HtmlEntity("rlm",     (char)0x200f),
	  new HtmlEntity("ndash",   (char)0x2013),
	  new HtmlEntity("mdash",   (char)0x2014),
	  new HtmlEntity("lsquo",   (char)0x2018),
	  new HtmlEntity("rsquo",   (char)0x2019),
	  new HtmlEntity("sbquo",   (char)0x201a),
	  new HtmlEntity("ldquo",   (char)0x201c),
	  new HtmlEntity("rdquo",   (char)0x201d),
	  new HtmlEntity("bdquo",   (char)0x201e),
	  new HtmlEntity("dagger",  (char)0x2020),
	  new HtmlEntity("Dagger",  (char)0x2021),
	  new HtmlEntity("permil",  (char)0x2030),
	  new HtmlEntity("lsaquo",  (char)0x2039),
	  new HtmlEntity("rsaquo",  (char)0x203a),
	  new HtmlEntity("euro",    (char)0x20ac)
	}; // entityTable

	/** Index of HTML entities. Built on first use. */
	private static HashMap entityIndex;

	/***************************************************************************
	* Initialize entity index if necessary.
	*/
	private static synchronized void buildEntityIndex() {
	  // This runs only once. Later calls reuse the map, so changes to entityTable after the first
	  // call are not seen. The lock keeps other threads out until the map is filled.
	  if (entityIndex == null) {
		entityIndex = new HashMap(entityTable.length);
		for (int i = 0; i < entityTable.length; ++i) {
		  HtmlEntity entity = entityTable[i];
		  // If a name were duplicated, the later entry would replace the earlier one. Case
		  // matters, so "Yuml" and "yuml" are separate.
		  entityIndex.put(entity.name, entity);
		}
	  }
	  return;
	} // buildEntityIndex


	/***************************************************************************
	* Check whether the character is an ASCII letter.
	*/
	private static boolean isAsciiLetter(char ch) {
	  // This accepts ASCII letters only. Entity names start with one, and may go on with digits,
	  // such as "sup2".
	  return ('A' <= ch && ch <= 'Z') || ('a' <= ch && ch <= 'z');
	} // isAsciiLetter


	/***************************************************************************
	Convert HTML formatting and escapes to plain text.

	@param source the source string
	@param maxchars the maximum number of characters to include in the returned string.
	  If this value is -1 then the entire string is converted. If only the beginning
	  of the string is needed, this method stops processing when the requested
	  number of characters have been output.
	@param singlePara if true then processing stops at the first line break or
	  block tag (html like br or li), so only the first para is kept.
	*/
	public static String htmlToText(String source, int maxchars, boolean singlePara) {
	  // A null source gives null, but an empty source gives an empty string.
	  if (source == null) {
		return null;
	  }
	  // -1 means no limit. Any other negative value would make the StringBuilder constructor
	  // throw.
	  if (maxchars == -1) {
		maxchars = source.length();
	  }
	  StringBuilder output = new StringBuilder(maxchars);
	  char first = 0;
	  char second = 0;
	  boolean in_tag = false;  // <> tag
	  for (int i = 0; i < source.length(); ++i) {
		// The limit counts characters before unescaping and trimming. "&amp;" counts as 5 here but
		// becomes 1, so the result can be shorter than maxchars.
		if (output.length() >= maxchars) {
		  break;
		}
		char ch = source.charAt(i);
		if (in_tag == false) {
		  // A line break ends the paragraph only after some text has been output. Leading breaks
		  // are dropped.
		  if (singlePara && (ch == '\r' || ch == '\n') && output.length() > 0) {
			// If we are processing only the first block, then stop when there is an existing line break
			break;
		  }
		  else if (ch == '<') {
			// Start of <markup>.
			in_tag = true;
			first = 0;
			second = 0;
		  }
		  else if (ch != '\r' && ch != '\n') { // strip out line breaks
			output.append(ch);
		  }
		} // not in_tag
		else if (ch == '>') {
		  // If tag just ended is block element, treat as start of new line.
		  in_tag = false;
		  // Only the first two non-space, non-slash letters of the tag are checked. Closing tags
		  // such as "</p>" therefore count as block tags too.
		  if (isBlockTag(Character.toLowerCase(first), Character.toLowerCase(second))) {
			if (output.length() > 0) {
				if (singlePara) break;
				else {
					// If the block starts immediately after a line break then ignore it
					char previous = output.charAt(output.length() - 1);
					// This avoids blank lines when consecutive block tags follow each other.
					if (previous != '\r' && previous != '\n')
						output.append('\n');
				}
			}
		  }
		}
		else {
		  // Record the first two letters of the tag name, skipping spaces and slashes.
		  if (ch == ' ' || ch == '/') {
			// Ignore
		  }
		  else if (first == 0) {
			first = ch;
		  }
		  else if (second == 0) {
			second = ch;
		  }
		}
	  } // for each character.
	  // Unescaping happens after tags are stripped, so "&lt;b&gt;" becomes the text "<b>" and not
	  // a tag.
	  return unescapeHtml(output.toString()).trim();
	} // htmlToText


	/***************************************************************************
	* Replace HTML escapes with the equivalent Unicode character.
	*/
	public static String unescapeHtml(String string) {
	  // If the string has no '&', the same string is returned without building the entity index.
	  int ampersand = string.indexOf('&');
	  if (ampersand != -1) {
		StringBuilder output = new StringBuilder();
		int length = string.length();
		// The index is built lazily on first use, under buildEntityIndex's lock.
		buildEntityIndex();
		int i = 0;
		// Translate the string until no more ampersands.
		while (true) {
		  // Copy characters before the current ampersand unchanged.
		  while (i < ampersand) {
			output.append(string.charAt(i++));
		  }
		  // start = index of continuation character, literal = first character to copy unchanged.
		  int start = i + 1;
		  int literal;
		  if (start < length) {
			char ch = string.charAt(start);
			if (ch == '#') {
			  // Process a numeric escape.
			  // Skip next character after hash.
			  ++start;
			  boolean finished = false;
			  int end = start;
			  // Default to decimal base.
			  int base = 0;
			  int value = 0;
			  while (end < length && !finished) {
				ch = string.charAt(end);
				switch (ch) {
				  case ';':
					++end;
					finished = true;
					break;

				  case 'x':
				  case 'X':
					// A second 'x' ends the scan. So does an 'x' after a decimal digit.
					if (base == 0) {
					  // Default to hex.
					  base = 16;
					}
					else {
					  // Treat as illegal character.
					  finished = true;
					}
					break;

				  case '0':
				  case '1':
				  case '2':
				  case '3':
				  case '4':
				  case '5':
				  case '6':
				  case '7':
				  case '8':
				  case '9':
					if (base == 0) {
					  base = 10;
					}
					// Nothing stops value from wrapping on a long run of digits, so a wrapped
					// result reaches the char cast.
					value *= base;
					value += ch - '0';
					break;

				  case 'a':
				  case 'b':
				  case 'c':
				  case 'd':
				  case 'e':
				  case 'f':
					// Hex letters only count after an 'x'. In a decimal escape they end the number
					// without being consumed.
					if (base == 16) {
					  value *= base;
					  value += 10 + (ch - 'a');
					}
					else {
					  finished = true;
					}
					break;

				  case 'A':
				  case 'B':
				  case 'C':
				  case 'D':
				  case 'E':
				  case 'F':
					if (base == 16) {
					  value *= base;
					  value += 10 + (ch - 'A');
					}
					else {
					  finished = true;
					}
					break;

				  default:
					finished = true;
					break;
				} // switch

				// A character that ended the scan, other than ';', is left for the next pass.
				if (!finished) {
				  ++end;
				}
			  } // while not finished
			  // A zero value means no digit was read, so "&#;" and "&#x" are copied as they stand.
			  // "&#0;" is kept the same way.
			  if (value != 0) {
				// A code point above 0xFFFF becomes a surrogate pair. A value outside Unicode is
				// cast to char and keeps only its low 16 bits.
				output.appendCodePoint(Character.isValidCodePoint(value) ? value : (char)value);
				start = end;
				literal = end;
			  }
			  else {
				// If no value parsed then treat "&#" as literal characters.
				literal = ampersand;
			  }
			} // digits
			else if (isAsciiLetter(ch)) {
			  // Process a named escape.
			  int scan = start + 1;
			  // If the letters run to the end of the string, end stays at length. That lets an
			  // unterminated name such as "&lt" at the end still match.
			  int end = length;
			  boolean finished = false;
			  // Find end of the letters and digits.
			  while (scan < length && !finished) {
				ch = string.charAt(scan);
				if (ch == ';') {
				  end = scan;
				  ++scan;
				  finished = true;
				}
				else if (isAsciiLetter(ch) || ('0' <= ch && ch <= '9')) {
				  ++scan;
				}
				else {
				  finished = true;
				  end = scan;
				}
			  }
			  String name = string.substring(start, end);
			  // Entity names are case sensitive, so "Auml" and "auml" are separate keys. A name
			  // that is not in the table leaves the whole escape untouched.
			  HtmlEntity entity = (HtmlEntity) entityIndex.get(name);
			  // Without a match, digits after a name stay text, as in "&copy2024".
			  if (entity == null)
				entity = (HtmlEntity) entityIndex.get(name = name.replaceFirst("[0-9]+$", ""));
			  if (entity != null) {
				output.append(entity.character);
				// A trailing ';' is optional. "&amp" and "&amp;" both become '&'.
				start += name.length();
				if (start < length && string.charAt(start) == ';') {
				  ++start;
				}
				literal = start;
			  } // known entity name
			  else {
				// Unknown entity name. Leave as-is without modification.
				literal = ampersand;
			  }
			} // named entity
			else {
			  literal = ampersand;
			}
		  }
		  else {
			// Ampersand at end of string.
			literal = ampersand;
		  }
		  // This copies the raw text from the ampersand up to start when no escape was decoded.
		  // When an escape was decoded, literal equals start and nothing is copied.
		  for (; literal < start; ++literal) {
			output.append(string.charAt(literal));
		  }
		  i = start;
		  if (i < length) {
			// Each pass finds the next '&' at or after the current position. The characters in
			// between are copied at the top of the next loop.
			ampersand = string.indexOf('&', i);
			if (ampersand != -1) {
			  continue;
			}
		  }
		  break;
		} // while true; find ampersand and eat chars/entities
		// Copy remaining characters unchanged.
		while (i < length) {
		  output.append(string.charAt(i++));
		}
		string = output.toString();
	  }
	  return string;
	} // unescapeHtml


	/***************************************************************************
	* Check whether these two characters represent a block oriented HTML tag.
	*/
	private static boolean isBlockTag(char first, char second) {
	  // Any tag starting with 'p' or 'h' matches, including "pre", "hr" and "html". 'b' followed
	  // by 'r', as in "br", and "div" are covered by the two-letter pairs.
	  return
		first == 'p' ||             // p
		first == 'h' ||             // h1-h6
		(first == 'b' && second == 'r') || // br
		(first == 'u' && second == 'l') || // ul
		(first == 'l' && second == 'i') || // li
		(first == 'd' && second == 'i'); // div
	} // isBlockTag

} // HtmlUtils
