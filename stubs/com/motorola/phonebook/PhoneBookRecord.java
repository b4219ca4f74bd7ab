/*
 * Stand-in for Motorola's phone book API, which only the phone has: it reads the device's contacts
 * from the UTF-8 text file that the system property "phonebook.file" names, a contact a line:
 * name;number;type (type 0..6 a phone number).
 */
package com.motorola.phonebook;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class PhoneBookRecord {
	public String name;
	public String telNo;
	public int type;

	static List<String> contacts() throws IOException {
		return Files.readAllLines(Paths.get(System.getProperty("phonebook.file")), StandardCharsets.UTF_8);
	}

	/** number of the phone book's records; the sort order and category are not kept apart here */
	public static int getUsedRecords(int sortOrder, int category) throws IOException {
		return contacts().size();
	}

	/** reads the record at index (from 1) into this one's fields */
	public void getRecord(int index, int category) throws IOException {
		String[] fields = contacts().get(index - 1).split(";");
		name = fields[0];
		telNo = fields[1];
		type = Integer.parseInt(fields[2]);
	}
}
