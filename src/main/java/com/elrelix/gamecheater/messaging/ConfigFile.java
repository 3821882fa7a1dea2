/*
 * Holds the whole file in memory as insertion-ordered maps of section to keys: load() fills them,
 * getValue and setValue work on them, and save() rewrites the file from them, writing sections and
 * keys in first-read or first-set order. Nothing reaches disk until save().
 */
package com.elrelix.gamecheater.messaging;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A settings file of plain text: "[section]" lines, each followed by its "key=value" lines. Blank
 * lines and lines starting with '#' or ';' are skipped; any other line is a read error. Line
 * breaks and backslashes in values are written as \n, \r and \\ so that every value reads back.
 */
public final class ConfigFile {

	private final String path;

	private final Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

	/**
	 * With load true the file is read now, and a missing or unreadable file throws; with load
	 * false it starts empty and save() writes (or replaces) the file.
	 */
	public ConfigFile(String path, boolean load) throws IOException {
		this.path = path;
		if (load) {
			load();
		}
	}

	private void load() throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(path), "UTF-8"));
		try {
			Map<String, String> section = null;
			String line;
			int lineNo = 0;
			while ((line = reader.readLine()) != null) {
				lineNo++;
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#") || line.startsWith(";")) {
					continue;
				}
				int eq = line.indexOf('=');
				// The section test runs before the '=' test, so "[a=b]" names a section "a=b"; a
				// key line before any section, or one whose '=' is missing or first (e.g. "=x"),
				// is a bad line.
				if (line.startsWith("[") && line.endsWith("]")) {
					section = section(line.substring(1, line.length() - 1).trim());
				} else if (section != null && eq > 0) {
					// Only the first '=' splits, so "k=a=b" stores "a=b" under key k; a repeated
					// key keeps its last value.
					section.put(line.substring(0, eq).trim(), unescape(line.substring(eq + 1).trim()));
				} else {
					throw new IOException(path + ":" + lineNo + ": bad line");
				}
			}
		} finally {
			reader.close();
		}
	}

	/**
	 * Returns the section, creating it empty when absent, so a header met twice in the file adds
	 * to one section rather than replacing it.
	 */
	private Map<String, String> section(String name) {
		Map<String, String> section = sections.get(name);
		if (section == null) {
			section = new LinkedHashMap<String, String>();
			sections.put(name, section);
		}
		return section;
	}

	/**
	 * Returns null when the section or the key is absent.
	 */
	public final String getValue(String section, String key) {
		Map<String, String> values = sections.get(section);
		return values == null ? null : values.get(key);
	}

	public final void setValue(String section, String key, String value) {
		section(section).put(key, value);
	}

	public final void save() throws IOException {
		Writer writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
		try {
			for (Map.Entry<String, Map<String, String>> section : sections.entrySet()) {
				writer.write("[" + section.getKey() + "]\n");
				for (Map.Entry<String, String> entry : section.getValue().entrySet()) {
					writer.write(entry.getKey() + "=" + escape(entry.getValue()) + "\n");
				}
			}
		} finally {
			writer.close();
		}
	}

	private static String escape(String value) {
		if (value == null) {
			// A null value is written as an empty one, so after save and reload getValue returns
			// "" where null was set.
			return "";
		}
		return value.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
	}

	private static String unescape(String value) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				c = value.charAt(++i);
				// Only \n and \r become line breaks; any other escaped character stands for itself
				// (\\ gives \, \x gives x), and a lone trailing backslash is kept.
				c = c == 'n' ? '\n' : c == 'r' ? '\r' : c;
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
