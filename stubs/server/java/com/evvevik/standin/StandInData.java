/*
 * Stand-in data: the rows of stubs/data/standin.txt, one record a line, fields split by '|',
 * the first field naming the kind of record (account, stock, index, ipo, ...). Each service of the
 * stand-in reads the kinds it serves and keeps its own mutable state built from them.
 */
package com.evvevik.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class StandInData {
	private final List<String[]> rows = new ArrayList<String[]>();

	static StandInData load() throws IOException {
		Path file = Paths.get(System.getProperty("standin.data", "stubs/data/standin.txt"));
		StandInData data = new StandInData();
		try (InputStream in = Files.newInputStream(file);
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("#")) {
					data.rows.add(line.split("\\|", -1));
				}
			}
		}
		return data;
	}

	/** The rows of one kind, without the kind field. */
	public List<String[]> rows(String kind) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] row : rows) {
			if (row[0].equals(kind)) {
				String[] fields = new String[row.length - 1];
				System.arraycopy(row, 1, fields, 0, fields.length);
				found.add(fields);
			}
		}
		return found;
	}

	/** The first row of a kind whose first field is key, or null. */
	public String[] row(String kind, String key) {
		for (String[] fields : rows(kind)) {
			if (fields[0].equals(key)) {
				return fields;
			}
		}
		return null;
	}
}
