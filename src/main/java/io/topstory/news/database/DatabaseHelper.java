/*
 * Creates and migrates the app's SQLite database "news.db" at schema version 10. It holds
 * favorites, subscriptions, likes, a per-type sync version table and two tables of pending change
 * records. A fresh install gets the full current schema from onCreate in one pass. An existing
 * install runs onUpgrade, which replays each version step from oldVersion+1 up to newVersion in
 * order. Both paths are meant to end with the same tables, so a table or column added to onCreate
 * needs a matching upgrade case as well.
 */
package io.topstory.news.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.topstory.news.subscription.data.SourceType;

public class DatabaseHelper extends SQLiteOpenHelper {

	
	/**
	 * Used by the version 5 step: the new type column starts empty, so every existing row is set
	 * to the SUBSCRIPTION source type value.
	 */
	private static final String SUBSCRIPTION_TYPE_UPDATE_SQL =
			"UPDATE subscriptions SET type = " + SourceType.SUBSCRIPTION.getValue();
	
	public DatabaseHelper(Context context) {
		// SQLiteOpenHelper compares this version 10 with the stored one to choose between onCreate
		// and onUpgrade, so raising it needs a new case in onUpgrade.
		super(context, "news.db", null, 10);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS favorites(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "news_id BIGINT,news_source VARCHAR,news_title VARCHAR,news_summary VARCHAR,"
				+ "news_pubdate BIGINT,news_imageUrls VARCHAR,news_type INTEGER,"
				+ "news_big_video VARCHAR,news_locale VARCHAR,news_lnk VARCHAR,"
				+ "news_has_detail VARCHAR,news_tag INTEGER,news_new_video VARCHAR,news_tab_id INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS subscriptions(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " srcid INTEGER, name VARCHAR, abstract VARCHAR, img VARCHAR, "
				+ "likes INTEGER, downloadurl TEXT, position INTEGER, type INTEGER, locale VARCHAR)");
		// A source may appear only once per type and locale, so inserting a duplicate
		// (srcid,type,locale) fails; in SQLite, rows with a NULL locale do not count as duplicates
		// of each other.
		db.execSQL("CREATE UNIQUE INDEX u_source_id_type_locale ON subscriptions (srcid,type,locale)");
		db.execSQL("CREATE TABLE IF NOT EXISTS likes(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " news_id INTEGER,like INTEGER,did TEXT,token TEXT,news_locale TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS datasync(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " type TEXT,version INTEGER,locale VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS favoritesRecord(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " news_id BIGINT,news_locale VARCHAR,op INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS subscriptionsRecord(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " subscr_id INTEGER, subscr_type INTEGER,locale VARCHAR,op INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps run one version at a time, e.g. upgrading from 7 to 10 runs cases 8, 9 and 10 in
		// that order.
		for(int version = oldVersion+1;version<=newVersion;version++) {
			switch (version) {
				case 2:
					db.execSQL("CREATE TABLE IF NOT EXISTS likes(_id INTEGER PRIMARY KEY AUTOINCREMENT, news_id INTEGER,like INTEGER,did TEXT,token TEXT,news_locale TEXT)");
					break;
				case 3:
					db.execSQL("ALTER TABLE subscriptions ADD downloadurl TEXT");
					break;
				case 4:
					db.execSQL("ALTER TABLE subscriptions ADD position INTEGER");
					break;
				case 5:
					db.execSQL("ALTER TABLE subscriptions ADD type INTEGER");
					db.execSQL(SUBSCRIPTION_TYPE_UPDATE_SQL);
					break;
				case 6:
					// Keeps only the row with the lowest _id in each (srcid,type) group, so that
					// the unique index created next can be built; e.g. rows _id 3 and 8 with the
					// same srcid and type leave only row 3.
					db.execSQL("DELETE FROM subscriptions WHERE _id NOT IN (SELECT MIN(_id) FROM subscriptions GROUP BY srcid,type)");
					db.execSQL("CREATE UNIQUE INDEX u_source_id_type ON subscriptions (srcid,type)");
					break;
			
				case 7:
					// Rebuilds subscriptions through a copy table to add the locale column;
					// dropping the old table also drops its (srcid,type) index, which the
					// (srcid,type,locale) index replaces.
					db.execSQL("CREATE TABLE IF NOT EXISTS subscriptions_bak(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " srcid INTEGER, name VARCHAR, abstract VARCHAR, img VARCHAR, "
					+ "likes INTEGER, downloadurl TEXT, position INTEGER, type INTEGER, locale VARCHAR)");
					// _id is copied so row ids stay the same, while locale is left out of the
					// column list, so every migrated row gets a NULL locale.
					db.execSQL("INSERT INTO subscriptions_bak (_id, srcid, name, abstract, img, likes, downloadurl, position, type)"
					+ " SELECT _id, srcid, name, abstract, img, likes, downloadurl, position, type FROM subscriptions");
					db.execSQL("DROP TABLE subscriptions");
					db.execSQL("ALTER TABLE subscriptions_bak RENAME TO subscriptions");
					db.execSQL("CREATE UNIQUE INDEX u_source_id_type_locale ON subscriptions (srcid,type,locale)");
					break;
				case 8:
					db.execSQL("ALTER TABLE favorites ADD news_big_video VARCHAR");
					break;
				case 9:
					db.execSQL("ALTER TABLE favorites ADD news_new_video VARCHAR");
					break;
				case 10:
					db.execSQL("CREATE TABLE IF NOT EXISTS datasync(_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT,version INTEGER,locale VARCHAR)");
					db.execSQL("CREATE TABLE IF NOT EXISTS favoritesRecord(_id INTEGER PRIMARY KEY AUTOINCREMENT, news_id BIGINT,news_locale VARCHAR,op INTEGER)");
					db.execSQL("CREATE TABLE IF NOT EXISTS subscriptionsRecord(_id INTEGER PRIMARY KEY AUTOINCREMENT, subscr_id INTEGER, subscr_type INTEGER,locale VARCHAR,op INTEGER)");
				// Case 10 has no break and falls into default, which does nothing.
				default:
					break;
			}
		}
	}
}
