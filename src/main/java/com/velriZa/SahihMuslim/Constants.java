/*
 * Table and column names used in the activities' SQL; BOOK_NAME and CHAPTER_NAME both map to the
 * same column name.
 */
package com.velriZa.SahihMuslim;

public interface Constants {
							 String BOOK_TABLE = "book";
							 String BOOK_ID = "book_id";
							 String BOOK_NAME = "name";
							 String CHAPTER_TABLE = "chapter";
							 String CHAPTER_ID = "chapter_id";
							 String CHAPTER_NAME = "name";
							 String HADITH_TABLE = "hadith";
							 String PART_TEXT = "part_text";
							 String FULL_TEXT = "full_text";
							 String FLAG="flag";
 }
