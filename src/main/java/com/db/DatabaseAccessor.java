/*
 * Gives static read and write access to a prebuilt SQLite database of suras, verses, translations,
 * word lists, bookmarks and bn_detail notes. initDB must run first: it opens the helper once and
 * caches a readable and a writable handle in shared static fields that every query method then
 * uses, and closeDB releases them and resets them to null so a later initDB reopens. Most query
 * methods build SQL text, run it on the readable handle, copy each cursor row into a String array
 * or model object, and print and swallow any exception, so the caller gets whatever was gathered,
 * often an empty list. Bookmark changes go through the writable handle. The instance methods at
 * the end read bn_detail and, unlike the static query methods, let exceptions reach the caller.
 */
package com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.bappi.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.elvoto.Constants;
import com.melvolio.quranuzbek.model.Quran;
import com.melvolio.quranuzbek.model.QuranDetails;
import com.melvolio.quranuzbek.model.QuranSuras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All database state is held in static fields, but the bn_detail readers near the end are instance
 * methods, so calling them needs an instance even though they read the shared static rdb.
 */
public class DatabaseAccessor {
    /**
     * Null until initDB runs and again after closeDB; initDB uses this field alone to decide
     * whether to open anything.
     */
    public static DatabaseHelper myDbHelper = null;
    /**
     * Read handle shared by every query method; before initDB or after closeDB it is null, so a
     * static query fails inside its try block and returns an empty list, null or -1, depending on
     * the method.
     */
    public static SQLiteDatabase rdb = null;
    /**
     * Write handle; only addToBookmark and deleteFromBookmark use it.
     */
    public static SQLiteDatabase wdb = null;

    /**
     * These names choose the sura columns and the translation tables used throughout the class.
     * Changing them switches every query that uses them at once. The verse translation queries
     * read Constants.TRANSLATOR_TABLE, the translator chosen in the settings.
     */
    private static String SURA_MEANING ="meaning_uz";
    /**
     * Besides the column lists, getSuraNameBySuraId reads this column by name and passes its value
     * to setName_bn.
     */
    private static String SURA_NAME = "name_uz";
    private static String TRANSLATION = "uz_sodik";
    /**
     * Table behind getAllSearchWords and getSearchCountingList.
     */
    private static String TRANSLATION_WORDS = "uz_words";
    
    /**
     * Synchronized on the class, so two threads making the first call cannot both build a helper,
     * and any call after the first is a no-op until closeDB. The database is opened before either
     * handle is taken, and any exception from these steps reaches the caller.
     */
    public static final synchronized void initDB(Context context) throws Exception {
        if( myDbHelper == null ) {
            myDbHelper = new DatabaseHelper(context);
            myDbHelper.openDataBase();
            rdb = myDbHelper.getReadableDatabase();
            wdb = myDbHelper.getWritableDatabase();
        }
    }

    /**
     * Closes the helper and both handles, then nulls all three so the next initDB opens a fresh
     * helper; does nothing when not initialized.
     */
    public static final synchronized void closeDB() {
        if( myDbHelper != null ) {
            myDbHelper.close();
            rdb.close();
            wdb.close();
            myDbHelper = null;
            rdb = null;
            wdb = null;
        }
    }

    /**
     * Returns every row of trans as a two-slot array {code, title} in whatever order SQLite
     * yields, since there is no ORDER BY; on failure the list is empty.
     */
    public static List <String[]> getLanaguages() {
        List <String[]> data = new ArrayList<String[]>();
        try {
            // The order of these columns fixes the array indices callers read.
            String[] columns = { "code", "title" };
            Cursor cursor = rdb.query("trans", columns, null, null, null, null,
                    null);
            while (cursor.moveToNext()) {
                data.add(new String[] { cursor.getString(0), cursor.getString(1) });
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * One seven-slot array per sura row: 0 id, 1 name_ara, 2 SURA_NAME column, 3 SURA_MEANING
     * column, 4 verses_count, 5 is_makki, 6 verses_start. All values come back as strings, and
     * there is no ORDER BY.
     */
    public static List<String[]> getSuras() {
        List<String[]> data = new ArrayList<String[]>();
        try {
            String[] columns = { "id", "name_ara", SURA_NAME, SURA_MEANING, "verses_count", "is_makki",
                    "verses_start" };
            Cursor cursor = rdb.query("sura", columns, null, null, null, null,
                    null);
            while (cursor.moveToNext()) {
                data.add(new String[] { cursor.getString(0),
                        cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6) });
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Same seven-slot layout as getSuras, limited to rows whose id equals the given int; the list
     * is empty when no sura matches or the query fails.
     */
    public static List<String[]> getSura(int id) {
        List<String[]> data = new ArrayList<String[]>();
        try {
            String[] columns = { "id", "name_ara", SURA_NAME, SURA_MEANING, "verses_count", "is_makki",
                    "verses_start" };
            // An int can only become digits and a sign, so the selection is always a plain numeric
            // comparison such as "id = 2".
            String selection = "id = " + id;
            Cursor cursor = rdb.query("sura", columns, selection, null, null, null,
                    null);
            while (cursor.moveToNext()) {
                data.add(new String[] { cursor.getString(0),
                        cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6) });
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Four-slot arrays {title_ar, chapter_no, sura_id, cumulative_verse_no} for every chapter row,
     * in unsorted table order.
     */
    public static List<String[]> getChapterList() {
        List<String[]> data = new ArrayList<String[]>();
        try {
            String[] columns = { "title_ar", "chapter_no", "sura_id", "cumulative_verse_no"};
            Cursor cursor = rdb.query("chapter", columns, null, null, null, null,
                    null);
            while (cursor.moveToNext()) {
                data.add(new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(2) ,cursor.getString(3)});
                              
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * Returns one sura's verses ordered by id as seven-slot arrays: 0 id, 1 modified_content
     * passed through formatToDisplay, 2 special_chars, 3 translation, 4 bookmark, 5 sura_id, 6 a
     * counter. When lang is "none" no translation is joined and slot 3 is ""; any other value is
     * used as a table name and joined on verses_id.
     */
    public static List<String[]> getVerses(int sura,String lang) {
        List<String[]> data = new ArrayList<String[]>();
        try {
            if ("none".equals(lang)) {
                String query = String
                        .format("SELECT verses.id,verses.modified_content,verses.special_chars,bookmark,sura_id"
                                + " FROM verses "
                                + " WHERE (sura_id=%d)"
                                + " ORDER BY id", sura);
             
                Log.i("DREG", "QRY1=" + query);
                Cursor cursor = rdb.rawQuery(query, null);
                // The counter is the row's 1-based position in this result rather than a database
                // value, so the third row returned gets "3".
                int i = 1;
                while (cursor.moveToNext()) {
                    data.add(new String[] { cursor.getString(0),
                            ArabicFarsiUrduGlyphUtils.formatToDisplay(cursor.getString(1)), cursor.getString(2),
                            "", cursor.getString(3), cursor.getString(4), String.valueOf(i++) });
                }
                cursor.close();
            } else {
                // lang fills both %s slots, in the SELECT list and the FROM list, so it must name
                // a table with a content column, for example getVerses(2, TRANSLATION) reads that
                // table's content for sura 2.
                String query = String
                        .format("SELECT verses.id,verses.modified_content,verses.special_chars,%s.content,bookmark,sura_id "
                                + " FROM verses,%s "
                                + " WHERE ((id=verses_id) AND (sura_id=%d))"
                                + " ORDER BY id", lang, lang, sura);

               
                Log.i("DREG", "QRY2=" + query);
                Cursor cursor = rdb.rawQuery(query, null);
                int i = 1;
                while (cursor.moveToNext()) {
                    data.add(new String[] { cursor.getString(0),
                            ArabicFarsiUrduGlyphUtils.formatToDisplay(cursor.getString(1)), cursor.getString(2),
                            cursor.getString(3), cursor.getString(4), cursor.getString(5), String.valueOf(i++) });
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }      
        return data;
    }

    /**
     * Returns null if the query fails before the list is created, and an empty list when the sura
     * has no rows. NULL columns become "". The translation comes from the chosen translator's table joined
     * on verses_id.
     */
    public static ArrayList<QuranDetails> getAllVersesBySuraId(String suraID) {
        ArrayList<QuranDetails> verseList = null;
        try {
            // Cursor columns are 0 id, 1 sura_id, 2 verse_id, 3 modified_content, 4 translation
            // content. suraID is placed unquoted, so "2" gives sura_id=2, and the translator table
            // name is read when the string is built, so a setting changed later does not affect a
            // query already built.
            String query = String
                    .format("SELECT verses.id,verses.sura_id,verses.verse_id,verses.modified_content, "+Constants.TRANSLATOR_TABLE+".content"
                  			+ " FROM verses,"+Constants.TRANSLATOR_TABLE+" "
                  			+ " WHERE ((id=verses_id) AND (sura_id=%s))"
                  			+ " ORDER BY id", suraID);

            
            Log.i("DREG", "QRY2=" + query);
            
            Cursor cursor = rdb.rawQuery(query, null);
            
            verseList = new ArrayList<QuranDetails>();
            
            while (cursor.moveToNext()) {
            	QuranDetails quranDetails = new QuranDetails();
            	
            	quranDetails.setId(cursor.isNull(0)?"":cursor.getString(0));
            	quranDetails.setSura_id(cursor.isNull(1)?"":cursor.getString(1));
            	quranDetails.setVerse_id(cursor.isNull(2)?"":cursor.getString(2));
            	quranDetails.setArabic_content(cursor.isNull(3)?"":cursor.getString(3));
            	quranDetails.setOther_content(cursor.isNull(4)?"":cursor.getString(4));
                verseList.add(quranDetails);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verseList;
    }
    
    /**
     * Fills one QuranSuras from the sura row whose id matches suraID. The object is created after
     * the query runs, so the result is null only when the query throws; with no matching row it
     * comes back with nothing set, and with several rows each loop pass overwrites, so the last
     * row wins.
     */
    public static QuranSuras getSuraNameBySuraId(String suraID) {
        QuranSuras quranSuras = null;
        try {

            String query = "SELECT * FROM sura where id = '" + suraID + "'";
            Cursor cursor = rdb.rawQuery(query, null);
            quranSuras = new QuranSuras();
            while (cursor.moveToNext()) {
            	// SELECT * gives no fixed column order, so each value is located by name with
            	// getColumnIndex, and a NULL value becomes "".
            	quranSuras.setSura_id(cursor.isNull(cursor.getColumnIndex("id"))?"":cursor.getString(cursor.getColumnIndex("id")));
            	quranSuras.setName_ar(cursor.isNull(cursor.getColumnIndex("name_ara"))?"":cursor.getString(cursor.getColumnIndex("name_ara")));
            	quranSuras.setName_bn(cursor.isNull(cursor.getColumnIndex(SURA_NAME))?"":cursor.getString(cursor.getColumnIndex(SURA_NAME)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return quranSuras;
    }
    
    /**
     * All verses whose para_no equals paraID, in unsorted table order. Only id, sura_id, verse_id
     * and the Arabic content are set; unlike getAllVersesBySuraId no translation is joined, so
     * other_content is never set here. The result is null when the query throws and empty when
     * nothing matches.
     */
    public static ArrayList<QuranDetails> getAllVersesByParaId(String paraID) {
    	ArrayList<QuranDetails> verseList = null;
        try {
            // para_no is compared with a quoted value, for example paraID "3" produces para_no
            // ='3'.
            String query = "SELECT * FROM verses WHERE para_no ='" + paraID + "'";
           
            Cursor cursor = rdb.rawQuery(query, null);
            verseList = new ArrayList<QuranDetails>();
            while (cursor.moveToNext()) {
            	QuranDetails quranDetails = new QuranDetails();
            	quranDetails.setId(cursor.isNull(cursor.getColumnIndex("id"))?"":cursor.getString(cursor.getColumnIndex("id")));
            	quranDetails.setSura_id(cursor.isNull(cursor.getColumnIndex("sura_id"))?"":cursor.getString(cursor.getColumnIndex("sura_id")));
            	quranDetails.setVerse_id(cursor.isNull(cursor.getColumnIndex("verse_id"))?"":cursor.getString(cursor.getColumnIndex("verse_id")));
            	quranDetails.setArabic_content(cursor.isNull(cursor.getColumnIndex("modified_content"))?"":cursor.getString(cursor.getColumnIndex("modified_content")));
            	
            	verseList.add(quranDetails);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verseList;
    }
    
    /**
     * Same mapping as getAllVersesByParaId, further narrowed to one sura; both values are compared
     * as quoted literals.
     */
    public static ArrayList<QuranDetails> getAllVersesBySuraIdParaId(String suraID, String paraID) {
    	ArrayList<QuranDetails> verseList = null;
        try {
            String query = "SELECT * FROM verses WHERE sura_id='"+suraID+"' and para_no ='" + paraID + "'";
           
            Cursor cursor = rdb.rawQuery(query, null);
            verseList = new ArrayList<QuranDetails>();
            while (cursor.moveToNext()) {
            	QuranDetails quranDetails = new QuranDetails();
            	quranDetails.setId(cursor.isNull(cursor.getColumnIndex("id"))?"":cursor.getString(cursor.getColumnIndex("id")));
            	quranDetails.setSura_id(cursor.isNull(cursor.getColumnIndex("sura_id"))?"":cursor.getString(cursor.getColumnIndex("sura_id")));
            	quranDetails.setVerse_id(cursor.isNull(cursor.getColumnIndex("verse_id"))?"":cursor.getString(cursor.getColumnIndex("verse_id")));
            	quranDetails.setArabic_content(cursor.isNull(cursor.getColumnIndex("modified_content"))?"":cursor.getString(cursor.getColumnIndex("modified_content")));
            	
            	verseList.add(quranDetails);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verseList;
    }
    
    /**
     * verseID is raw SQL placed right after WHERE and before the join conditions, so the caller
     * must pass a complete condition ending in a connector, for example "verses.id=5 and " yields
     * WHERE verses.id=5 and verses.sura_id=sura.id and ... Each row becomes nine slots: 0 verse
     * id, 1 modified_content, 2 special_chars, 3 translation, 4 bookmark, 5 sura_id, 6 sura name,
     * 7 verses_start, 8 sura.id.
     */
    public static List<String[]> getBookmark(String verseID) {
    	List<String[]> data = new ArrayList<String[]>();
        try {
            String query = "SELECT verses.id,verses.modified_content,verses.special_chars,"+Constants.TRANSLATOR_TABLE+".content,bookmark,sura_id,sura."
                    + SURA_NAME
                    + ",sura.verses_start,sura.id "
                    + " FROM verses,sura,"+Constants.TRANSLATOR_TABLE+" "
                    + " WHERE "
                    + verseID
                    + " verses.sura_id=sura.id and verses.id="+Constants.TRANSLATOR_TABLE+".verses_id "
                    + " ORDER BY verses.id";
            
            Log.i("DREG", "QRY1=" + query);
            Cursor cursor = rdb.rawQuery(query, null);
            while (cursor.moveToNext()) {
                data.add(new String[] { cursor.getString(0),cursor.getString(1), cursor.getString(2),cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8) });
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * Same WHERE prefix rule as getBookmark, but the translation comes from the fixed bn_muhi
     * table instead of the chosen translator, and the array has eight slots with no sura.id.
     */
    public static List<String[]> getAllBookmark(String verseID) {
        List<String[]> data = new ArrayList<String[]>();
        try {
            String query = "SELECT verses.id,verses.modified_content,verses.special_chars,bn_muhi.content,bookmark,sura_id,sura."
                    + SURA_NAME
                    + ",sura.verses_start "
                    + " FROM verses,sura,bn_muhi "
                    + " WHERE "
                    + verseID
                    + " verses.sura_id=sura.id and verses.id=bn_muhi.verses_id "
                    + " ORDER BY verses.id";

            Log.i("DREG", "QRY1=" + query);
            Cursor cursor = rdb.rawQuery(query, null);
            while (cursor.moveToNext()) {
                data.add(new String[] { cursor.getString(0),
                        cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6),
                        cursor.getString(7) });
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * Gives the sura's verses_start as an int. It returns -1 when no row matches, when the query
     * fails or when the value is not a number; with several rows the last one wins. id is placed
     * unquoted.
     */
    public static int getSuraStartVerse(String id) {
    	int verseNo = -1;
    	try {
    		String query="SELECT verses_start from sura where id=" + id;
    		Log.i("DREG", "QRY=" + query);
    		Cursor cursor = rdb.rawQuery(query, null);
    		while (cursor.moveToNext()) {
    			verseNo=Integer.parseInt(cursor.getString(0));
    		}
    		cursor.close();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return verseNo;
    }

    /**
     * Whole-book form of getVerses: it branches on "none" and treats lang as a table the same way,
     * but returns six-slot arrays with raw modified_content, with no glyph formatting and no
     * counter.
     */
    public static List<String[]> getAllVerses(String lang) {
        List<String[]> data = new ArrayList<String[]>();
        try {
            if ("none".equals(lang)) {
                String query = String
                        .format("SELECT verses.id,verses.modified_content,verses.special_chars,bookmark,sura_id"
                                + " FROM verses "
                                + " ORDER BY verses.id");

                Log.i("DREG", "QRY1=" + query);
                Cursor cursor = rdb.rawQuery(query, null);
                while (cursor.moveToNext()) {
                    data.add(new String[] { cursor.getString(0),
                            cursor.getString(1), cursor.getString(2), "",
                            cursor.getString(3), cursor.getString(4) });
                }
                cursor.close();
            } else {
                String query = String
                        .format("SELECT verses.id,verses.modified_content,verses.special_chars,%s.content,bookmark,sura_id "
                                + " FROM verses,%s "
                                + " WHERE (id=verses_id)"
                                + " ORDER BY id", lang, lang);

                Log.i("DREG", "QRY2=" + query);
                Cursor cursor = rdb.rawQuery(query, null);
                while (cursor.moveToNext()) {
                    data.add(new String[] { cursor.getString(0),
                            cursor.getString(1), cursor.getString(2),
                            cursor.getString(3), cursor.getString(4),
                            cursor.getString(5) });
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Finds verses whose bn_muhi.content contains verseText. The text is bound as a parameter
     * wrapped in % on both sides, so "abc" becomes "%abc%"; quotes in it cannot break the SQL, but
     * % and _ still act as wildcards, and SQLite LIKE ignores case only for ASCII letters.
     */
    public static List<String[]> getSearchedList(String verseText) {
        List<String[]> data = new ArrayList<String[]>();
        Cursor cursor;
        try {

            String query = "SELECT verses.id,verses.modified_content,verses.special_chars,bookmark,sura_id,bn_muhi.content,sura."
                    + SURA_NAME
                    + ",sura.verses_start FROM verses,bn_muhi,sura where verses.id=bn_muhi.verses_id and bn_muhi.content Like ?"
                    + " and verses.sura_id=sura.id ORDER BY verses.id";

            Log.i("DREG", "QRY=" + query);
            System.out.println("json query " + query);
            cursor = rdb.rawQuery(query, new String[] { "%" + verseText + "%" });

            while (cursor.moveToNext()) {
                // Slot 3 is "" and the cursor columns shift up by one: 4 bookmark, 5 sura_id, 6
                // translation, 7 sura name, 8 verses_start.
                data.add(new String[] { cursor.getString(0),
                        cursor.getString(1), cursor.getString(2), "",
                        cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6),
                        cursor.getString(7) });
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Same search and nine-slot layout as the one-argument version, but tableName is concatenated
     * into the SQL at five places as the translation table, so it must be a table with content and
     * verses_id columns.
     */
    public static List<String[]> getSearchedList(String verseText,
            String tableName) {
        List<String[]> searchList = new ArrayList<String[]>();
        Cursor cursor;
        System.out.println("json table name " + tableName);
        try {
            String query = "SELECT verses.id,verses.modified_content,verses.special_chars,bookmark,sura_id,"
                    + tableName
                    + ".content,sura."
                    + SURA_NAME
                    + ",sura.verses_start"
                    + " FROM verses,"
                    + tableName
                    + ",sura"
                    + " where verses.id="
                    + tableName
                    + ".verses_id and "
                    + tableName
                    + ".content Like ?"
                    + " and verses.sura_id=sura.id ORDER BY verses.id";

            Log.i("DREG", "QRY=" + query);

            cursor = rdb.rawQuery(query, new String[] { "%" + verseText + "%" });

            while (cursor.moveToNext()) {
                searchList.add(new String[] { cursor.getString(0),
                        cursor.getString(1), cursor.getString(2), "",
                        cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6),
                        cursor.getString(7) });
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return searchList;
    }

    /**
     * Matches the text in verses_plain.modified_content rather than the translation, joining the
     * chosen translator table and sura. The ten slots are 0 id, 1 verses_plain text, 2
     * special_chars, 3 "", 4 bookmark, 5 sura_id, 6 translation, 7 sura name, 8 verses_start, 9
     * sura.id.
     */
    public static List<String[]> getArabicSearchedList(String verseText) {
        List<String[]> data = new ArrayList<String[]>();
        try {
            String query = "SELECT verses_plain.id, verses_plain.modified_content, verses_plain.special_chars, bookmark, sura_id, "
                    + Constants.TRANSLATOR_TABLE
                    + ".content, sura."
                    + SURA_NAME
                    + ", sura.verses_start, sura.id"
                    + " FROM verses_plain,"
                    + Constants.TRANSLATOR_TABLE
                    + ",sura"
                    + " where verses_plain.id="
                    + Constants.TRANSLATOR_TABLE
                    + ".verses_id and verses_plain.modified_content Like ?"
                    + " and verses_plain.sura_id=sura.id ORDER BY verses_plain.id";

            Log.i("DREG", "QRY=" + query);
            System.out.println("json query " + query);
            Cursor cursor = rdb.rawQuery(query, new String[] { "%" + verseText + "%" });

            while (cursor.moveToNext()) {
                data.add(new String[] { cursor.getString(0),
                        cursor.getString(1), cursor.getString(2), "",
                        cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8) });
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Matches on the chosen translator's table content, not the Arabic text. The array layout is the same
     * 10 slots as getArabicSearchedList.
     */
    public static List<String[]> getAmharicSearchedList(String verseText) {
        List<String[]> data = new ArrayList<String[]>();
        try {
            // Unlike getArabicSearchedList, slot 1 here is verses.modified_content, not the
            // verses_plain text.
            String query = "SELECT verses.id,verses.modified_content,verses.special_chars,bookmark,sura_id,"
                    + Constants.TRANSLATOR_TABLE
                    + ".content,sura."
                    + SURA_NAME
                    + ",sura.verses_start,sura.id"
                    + " FROM verses,"
                    + Constants.TRANSLATOR_TABLE
                    + ",sura"
                    + " where verses.id="
                    + Constants.TRANSLATOR_TABLE
                    + ".verses_id and "
                    + Constants.TRANSLATOR_TABLE
                    + ".content Like ?"
                    + " and verses.sura_id=sura.id ORDER BY verses.id";

            Log.i("DREG", "QRY=" + query);
            System.out.println("json query " + query);
            Cursor cursor = rdb.rawQuery(query, new String[] { "%" + verseText + "%" });

            while (cursor.moveToNext()) {
                data.add(new String[] { cursor.getString(0),
                        cursor.getString(1), cursor.getString(2), "",
                        cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8) });
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Returns only verses that have a row in the bookmark table, newest bookmark.time first. Each
     * becomes nine slots: 0 id, 1 modified_content, 2 special_chars, 3 translation, then
     * bookmark.sura_id, sura_ar, sura_en, meaning and verse_no.
     */
    public static List<String[]> getBookmarkVerses(String lang) {
        List<String[]> data = new ArrayList<String[]>();
        try {
            if ("none".equals(lang)) {
                Cursor cursor = rdb
                        .rawQuery(
                                "SELECT verses.id,verses.modified_content,verses.special_chars, "
                                        + "bookmark.sura_id, bookmark.sura_ar,bookmark.sura_en,bookmark.meaning, bookmark.verse_no "
                                        + "FROM verses,bookmark "
                                        + " WHERE (verses.id = bookmark.verses_id)"
                                        + " ORDER BY  bookmark.time desc",
                                null);
                while (cursor.moveToNext()) {
                    // Here slot 3 is null rather than the "" used by getVerses, so callers reading
                    // it must allow for null.
                    data.add(new String[] { cursor.getString(0),
                            cursor.getString(1), cursor.getString(2), null,
                            cursor.getString(3), cursor.getString(4),
                            cursor.getString(5), cursor.getString(6),
                            cursor.getString(7) });
                }
                cursor.close();
            } else {
                // In this branch the inner join also drops bookmarked verses that have no row in
                // the lang table.
                String query = String
                        .format("SELECT verses.id,verses.modified_content,verses.special_chars,%s.content,bookmark.sura_id, "
                                + "bookmark.sura_ar,bookmark.sura_en,bookmark.meaning,bookmark.verse_no "
                                + "FROM verses,%s,bookmark "
                                + " WHERE ((verses.id=%s.verses_id) AND (verses.id = bookmark.verses_id))"
                                + " ORDER BY  bookmark.time desc", lang, lang,
                                lang);

                Cursor cursor = rdb.rawQuery(query, null);
                while (cursor.moveToNext()) {
                    data.add(new String[] { cursor.getString(0),
                            cursor.getString(1), cursor.getString(2),
                            cursor.getString(3), cursor.getString(4),
                            cursor.getString(5), cursor.getString(6),
                            cursor.getString(7), cursor.getString(8) });
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * Prefix search in the table named by wordstable. Single quotes in word are doubled and "%" is
     * appended before the text is inlined, so ab'c becomes LIKE 'ab''c%'. It returns at most
     * numberOfRows words in ascending order.
     */
    public static List<String> searchWords(String wordstable, String word, int numberOfRows) {
        List<String> data = new ArrayList<String>();
        try {
        	String query = String.format("SELECT word FROM %s WHERE word like '%s' ORDER BY word ASC LIMIT %d ",
                	 wordstable,word.replace("'","''") + "%",numberOfRows);
                     
            Cursor cursor = rdb.rawQuery(query, null);
            Log.i("DREG" , "Query =" +query );
            
            while(cursor.moveToNext()) {
                data.add(cursor.getString(0));
            }
            cursor.close();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * Every word of at least two characters from TRANSLATION_WORDS, sorted ascending. Because of
     * SELECT *, getString(0) reads whatever column comes first in that table.
     */
    public static List<String> getAllSearchWords() {
        List<String> data = new ArrayList<String>();
        try {            
        	String query = "SELECT * from " + TRANSLATION_WORDS + " where length (word) >=2 ORDER BY word ASC";
                     
            Cursor cursor = rdb.rawQuery(query, null);
            Log.i("DREG" , "Query =" +query );
            
            while(cursor.moveToNext()) {
                data.add(cursor.getString(0));
            }
            cursor.close();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * Exact match of verseText against TRANSLATION_WORDS, bound as a parameter. Each match yields
     * a five-slot array holding the same word in every slot.
     */
    public static List<String[]> getSearchCountingList(String verseText) {
        List<String[]> data = new ArrayList<String[]>();
        try {
            String query = "SELECT word,word,word,word,word FROM "
                    + TRANSLATION_WORDS + " WHERE word = ?; ";
            
            Cursor cursor = rdb.rawQuery(query, new String[] { verseText });
            System.out.println("json cursor " + cursor);
            while (cursor.moveToNext()) {
                data.add(new String[] { cursor.getString(0),
                        cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4) });
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * Same as getAllSearchWords, but reads the verses_plain_words table.
     */
    public static List<String> getArabicSearchWords() {
        List<String> dataList = new ArrayList<String>();
        try {            
        	String query = "SELECT * from verses_plain_words where length (word) >=2 ORDER BY word ASC";
                     
            Cursor cursor = rdb.rawQuery(query, null);
            Log.i("DREG" , "Query =" + query);
            
            while(cursor.moveToNext()) {
                dataList.add(cursor.getString(0));
            }
            cursor.close();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }
    
    /**
     * Random sample search in two phases. Phase one picks up to limit distinct verse ids whose
     * Arabic text, or with a lang table also whose translation, contains str, chooses them with
     * ORDER BY RANDOM(), then fetches those verses into nine-slot arrays keyed by id in cc. Phase
     * two reads sura data for the same ids, fills slots 4 to 8 and appends each array to data in
     * that query's order, so results vary between calls.
     */
    public static List<String[]> searchVerses(String lang,String str,int limit) {
        List<String[]> data = new ArrayList<String[]>();
        Cursor cursor = null;
        String query;
        try {
        	// Bound as a parameter, once in the "none" branch and twice in the other, once for
        	// each LIKE.
        	String sqlstr = "%" + str + "%";
        	HashMap<String,String[]> cc = new HashMap<String,String[]>();
            // Stays null when phase one finds nothing, which skips phase two and leaves the result
            // empty; otherwise it becomes a comma list such as "12,57,301".
            String idList = null;
            if ("none".equals(lang)) {
                query = String
                        .format("SELECT verses.id,verses.modified_content,verses.special_chars "
                                + " FROM verses "
                                + " WHERE "
                                + " (verses.id IN ( SELECT id FROM  ( SELECT distinct id  from verses "
                                + "WHERE modified_content like ?) "
                                + "ORDER BY RANDOM() LIMIT %d ))",
                                limit);
                Log.i("DREG", "QRY=" + query);
                cursor = rdb.rawQuery(query, new String[] { sqlstr });
                while (cursor.moveToNext()) {
                    // Slots 4 to 8 are filled in phase two; in the "none" branch slot 3 is never
                    // set and stays null.
                    String[] arr = new String[9];
                    arr[0] = cursor.getString(0);
                    arr[1] = cursor.getString(1);
                    arr[2] = cursor.getString(2);
                    
                    if (idList == null)
                        idList = arr[0];
                    else
                        idList += "," + arr[0];
                    cc.put(arr[0], arr);
                }
                cursor.close();
            } else {
                // The union merges ids matched in the translation table with ids matched in verses
                // before the random limit is applied, so a verse matching in both counts once.
                query = String
                        .format("SELECT verses.id,verses.modified_content,verses.special_chars, %s.content"
                                + " FROM verses,%s "
                                + " WHERE "
                                + " ((id=verses_id) AND "
                                + " (verses_id IN ( SELECT id FROM "
                                + " ( SELECT distinct verses_id as id FROM "
                                + " %s WHERE content like ? union "
                                + " SELECT id  from verses "
                                + "WHERE  modified_content like ?) "
                                + "ORDER BY RANDOM() LIMIT %d )))", lang, lang,
                                lang, limit);
                Log.i("DREG", "QRY=" + query);
                cursor = rdb.rawQuery(query, new String[] { sqlstr, sqlstr });
                while (cursor.moveToNext()) {
                    String[] arr = new String[9];
                    arr[0] = cursor.getString(0);
                    arr[1] = cursor.getString(1);
                    arr[2] = cursor.getString(2);
                    arr[3] = cursor.getString(3);
                  
                    if (idList == null)
                        idList = arr[0];
                    else
                        idList += "," + arr[0];
                    cc.put(arr[0], arr);
                }
                cursor.close();
            }

            if (idList != null) {
                // Slots filled from this query: 4 sura.id, 5 name_ara, 6 SURA_NAME column, 7
                // SURA_MEANING column; verses_start is used for slot 8.
                query = String.format("SELECT verses.id,sura.id,name_ara,"
                        + SURA_NAME + "," + SURA_MEANING
                        + ",verses_start"
                        + " FROM sura,verses"
                        + " WHERE (verses.id IN (%s) AND"
                        + " (verses.sura_id = sura.id))" + "", idList);

                cursor = rdb.rawQuery(query, null);
                while (cursor.moveToNext()) {
                    // Only ids collected in phase one have an entry, so rows for any other id are
                    // skipped.
                    String[] s = cc.get(cursor.getString(0));
                    if (s != null) {
                        s[4] = cursor.getString(1);
                        s[5] = cursor.getString(2);
                        s[6] = cursor.getString(3);
                        s[7] = cursor.getString(4);
                        // Slot 8 is the verse's position in its sura: verse id 10 in a sura whose
                        // verses_start is 8 gives 10 - 8 + 1 = 3. A non-numeric value throws, and
                        // the catch returns the rows gathered so far.
                        int v = Integer.parseInt(s[0])
                                - Integer.parseInt(cursor.getString(5)) + 1;
                        s[8] = Integer.toString(v);
                        data.add(s);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Writes bookmarkValue as text into the bookmark column of the verses row that matches both
     * ids; the bookmark table is left alone. It returns true even when no row matched, since the
     * update count is only logged, and false only when an exception occurs.
     */
    public static boolean addToBookmark(int verseId, int suraId,
            int bookmarkValue) {
        boolean result = true;
        try {
            ContentValues cValues = new ContentValues();
            cValues.put("bookmark", "" + bookmarkValue);
            long value = wdb.update("verses", cValues, "id=" + verseId
                    + " and sura_id=" + suraId, null);
            Log.i("DREG", "Update =" + value);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public static void deleteFromBookmark(int versesId) {
        try {
            // Removes every bookmark-table row for the verse; a failure is only printed, so the
            // caller cannot tell whether anything was deleted.
            wdb.delete("bookmark", " verses_id = " + versesId, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the trimmed detail_text of the first bn_detail row for the sura with ayat_no '0'
     * whose detail_type contains S (LIKE also matches lowercase). With no matching row the cursor
     * is not on a row, so getString throws and the exception reaches the caller; the finally block
     * still closes the cursor.
     */
    public Quran getSurahShaneNujul(String surahNo){
		Cursor cursor = DatabaseAccessor.rdb.rawQuery("SELECT detail_text FROM " +
				"bn_detail where sura_no = '"+surahNo+"' and " +
				"ayat_no = '0' and detail_type like '%S%'", null);
			if(cursor!=null)
				cursor.moveToFirst();
			try {
				return new Quran(cursor.getString(cursor.getColumnIndex("detail_text")).trim());
			} finally {
				cursor.close();
			}
	}
	
	/**
	 * Same lookup as getSurahShaneNujul, but for the given ayat instead of ayat 0.
	 */
	public Quran getAyatShaneNujul(String surahNo,String ayatNo){
		Cursor cursor = DatabaseAccessor.rdb.rawQuery("SELECT detail_text FROM " +
				"bn_detail where sura_no = '"+surahNo+"' and ayat_no='"+ayatNo+"' " +
				"and detail_type like '%S%'", null);
			if(cursor!=null)
				cursor.moveToFirst();
			try {
				return new Quran(cursor.getString(cursor.getColumnIndex("detail_text")).trim());
			} finally {
				cursor.close();
			}
	}
	
	/**
	 * Same single-row pattern, for rows whose detail_type contains B.
	 */
	public Quran getAyatBaykkha(String surahNo,String ayatNo){
		Cursor cursor = DatabaseAccessor.rdb.rawQuery("SELECT detail_text FROM " +
				"bn_detail where sura_no = '"+surahNo+"' and ayat_no='"+ayatNo+"' " +
				"and detail_type like '%B%'", null);
			if(cursor!=null)
				cursor.moveToFirst();
			try {
				return new Quran(cursor.getString(cursor.getColumnIndex("detail_text")).trim());
			} finally {
				cursor.close();
			}
	}
	
	/**
	 * Same single-row pattern for T rows, limited to rows with no tika_text, which keeps apart the
	 * rows that getAyatMultiWordTika and getAyatWordTika read.
	 */
	public Quran getAyatTika(String surahNo,String ayatNo){
		Cursor cursor = DatabaseAccessor.rdb.rawQuery("SELECT detail_text FROM bn_detail where" +
				" sura_no = '"+surahNo+"' and ayat_no='"+ayatNo+"' and tika_text is null and" +
				" detail_type like '%T%'", null);
			if(cursor!=null)
				cursor.moveToFirst();
			try {
				return new Quran(cursor.getString(cursor.getColumnIndex("detail_text")).trim());
			} finally {
				cursor.close();
			}
	}
	
	/**
	 * Collects every T row for the ayat that has tika_text as Quran(tika_text, detail_text), both
	 * trimmed. On an empty cursor moveToFirst leaves isAfterLast true, so the loop never runs and
	 * the list is empty.
	 */
	public List<Quran> getAyatMultiWordTika(String surahNo,String ayatNo){
		List<Quran> ayatMultiWordTikas = new ArrayList<Quran>();
		Cursor cursor = DatabaseAccessor.rdb.rawQuery("SELECT * FROM bn_detail "
				+ " where sura_no = '"+surahNo+"' and ayat_no='"+ayatNo+"'" +
				" and tika_text is not null and detail_type like '%T%'", null);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				Quran ayatMultiWordTika = new Quran(
						(TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("tika_text"))))
						?"":cursor.getString(cursor.getColumnIndex("tika_text")).trim()
								,cursor.getString(cursor.getColumnIndex("detail_text")).trim()
								);
				ayatMultiWordTikas.add(ayatMultiWordTika);
				cursor.moveToNext();
			}
			cursor.close();
			
		return ayatMultiWordTikas;
	}
	
	/**
	 * Like getAyatMultiWordTika but without the tika_text filter, so rows without tika_text are
	 * included too; TextUtils.isEmpty is true for null as well as "", so their first value becomes
	 * "".
	 */
	public List<Quran> getAyatMultiTika(String surahNo,String ayatNo){
		List<Quran> ayatMultiTikas = new ArrayList<Quran>();
		Cursor cursor = DatabaseAccessor.rdb.rawQuery("SELECT * FROM bn_detail " +
				" where sura_no = '"+surahNo+"' and ayat_no='"+ayatNo+"' " +
				"and detail_type like '%T%'", null);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				Quran ayatMultiTika = new Quran(
						(TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("tika_text"))))
						?"":cursor.getString(cursor.getColumnIndex("tika_text")).trim()
								,cursor.getString(cursor.getColumnIndex("detail_text")).trim()
								);
				ayatMultiTikas.add(ayatMultiTika);
				cursor.moveToNext();
			}
			cursor.close();
		return ayatMultiTikas;
	}
	
	/**
	 * Lists ayat_no for each row of the sura other than ayat 0 whose detail_type contains type,
	 * which is inlined into the pattern, so "T" gives '%T%'. An ayat with several matching rows
	 * appears once per row.
	 */
	public List<Quran> getAllAyatPiece(String suraNo,String type){
		List<Quran> allAyat = new ArrayList<Quran>();
		Cursor cursor = DatabaseAccessor.rdb.rawQuery("SELECT * FROM bn_detail " +
				" where sura_no = '"+suraNo+"' and ayat_no != '0' and detail_type " +
				"like '%"+type+"%' order by ayat_no", null);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				Quran allAyatQuran = new Quran(cursor.getString(cursor.getColumnIndex("ayat_no")).trim());
				allAyat.add(allAyatQuran);
				cursor.moveToNext();
			}
			cursor.close();	
		return allAyat;
	}
	
	/**
	 * First T row for the ayat that has tika_text, returned as both values trimmed; with no such
	 * row getString throws before the finally closes the cursor.
	 */
	public Quran getAyatWordTika(String surahNo,String ayatNo){
		Cursor cursor = DatabaseAccessor.rdb.rawQuery("SELECT tika_text, detail_text FROM " +
				"bn_detail where sura_no = '"+surahNo+"' and ayat_no='"+ayatNo+"' " +
				"and tika_text is not null and detail_type like '%T%'", null);
			if(cursor!=null)
				cursor.moveToFirst();
			try {
				return new Quran(
						cursor.getString(cursor.getColumnIndex("tika_text")).trim()
						,cursor.getString(cursor.getColumnIndex("detail_text")).trim()
								);
			} finally {
				cursor.close();
			}
	}
	
	/**
	 * Same single-row pattern, for rows whose detail_type contains J.
	 */
	public Quran getAyatJogoshutro(String surahNo,String ayatNo){
		Cursor cursor = DatabaseAccessor.rdb.rawQuery("SELECT detail_text FROM bn_detail " +
				"where sura_no = '"+surahNo+"' and ayat_no='"+ayatNo+"' and detail_type " +
				"like '%J%'", null);
			if(cursor!=null)
				cursor.moveToFirst();
			try {
				return new Quran(
						cursor.getString(cursor.getColumnIndex("detail_text")).trim()
								);
			} finally {
				cursor.close();
			}
	}
	
	/**
	 * Same single-row pattern, for rows whose detail_type contains M.
	 */
	public Quran getAyatMulniti(String surahNo,String ayatNo){
		Cursor cursor = DatabaseAccessor.rdb.rawQuery("SELECT detail_text FROM bn_detail " +
				"where sura_no = '"+surahNo+"' and ayat_no='"+ayatNo+"' " +
				"and detail_type like '%M%'", null);
			if(cursor!=null)
				cursor.moveToFirst();
			try {
				return new Quran(
						cursor.getString(cursor.getColumnIndex("detail_text")).trim()
								);
			} finally {
				cursor.close();
			}
	}
}
