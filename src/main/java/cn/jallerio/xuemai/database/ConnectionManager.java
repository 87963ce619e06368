/*
 * Opens the app's local SQLite database through Android's SQLiteOpenHelper, under the given name
 * with a "new_" prefix and at schema version 15. On a file with no stored version the helper calls
 * onCreate, which issues one CREATE TABLE IF NOT EXISTS per table. On a file stored at a lower
 * version it calls onUpgrade, which runs the ALTER and DROP statements listed for that one
 * starting version and then calls onCreate, so dropped or missing tables come back in their
 * current form. Neither callback runs in the constructor; the framework runs them on the first
 * getReadableDatabase or getWritableDatabase call, so the schema exists only after that call.
 */
package cn.jallerio.xuemai.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jallerio.xuemai.util.Logger;

/**
 * Holds no state of its own. The framework compares the file's stored user_version with VERSION to
 * decide whether onCreate, onUpgrade or neither runs, and writes VERSION back once the callback
 * returns without throwing.
 */
public class ConnectionManager extends SQLiteOpenHelper {

    /**
     * Raising this makes the next open call onUpgrade with the stored value as oldVersion, so a
     * matching case must be added there. Without one, only onCreate runs, and its IF NOT EXISTS
     * statements add new tables but never new columns to tables that already exist. Setting it
     * below a stored version sends the open to onDowngrade, which this class does not override and
     * whose framework default throws.
     */
    private static final int VERSION = 15;

    /**
     * @param name    数据库名（会加上 "new_" 前缀）
     */
    public ConnectionManager(Context context, String name) {
        // The prefix puts this database in its own file: a name of "school.db" opens
        // "new_school.db". The null factory means the default cursor is used. The file is not
        // touched here; opening is deferred to the first database request.
        super(context, "new_" + name, null, VERSION);
    }

    /**
     * Runs once, when the file has no stored version, inside the transaction the helper opens
     * around it; if any statement throws, that transaction rolls back, no version is written, and
     * the next open tries again. Because every statement uses IF NOT EXISTS, onUpgrade can also
     * call this on a populated database without disturbing existing tables or their rows.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Also runs at the end of every upgrade, so this entry follows the upgrade message on
        // those opens.
        Logger.log(DatabaseHelper.class, "创建基础数据库");
        // uid is an INTEGER PRIMARY KEY, which SQLite makes an alias of the rowid: an insert that
        // omits uid gets the next rowid, and an insert with a uid already present fails unless a
        // replace conflict mode is used.
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_user_info (uid INTEGER PRIMARY KEY ,ssid TEXT, account TEXT,password TEXT )");
        // This table is never dropped by onUpgrade, so its rows survive upgrades. The topIcon
        // column is added by ALTER for files stored below version 14; on an existing table, this
        // statement would not add it.
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_personal_info (uid INTEGER PRIMARY KEY ,nickname TEXT, avatar TEXT," +
                "photo TEXT,name TEXT,identity_card TEXT,english_name TEXT,sex INT,age INT,birthday INTEGER," +
                "telephone TEXT,cellphone TEXT,e_mail TEXT,hometown TEXT,location TEXT,address TEXT,signature TEXT," +
                "intro TEXT,nowIdentity INT,identitys TEXT, " +
                "nameLetter TEXT,topIcon TEXT," +
                "nicknameLetter TEXT )");

        // Each of this and the next two tables holds one row per uid. No foreign key links them to
        // tb_personal_info, so a row can exist in one table without a row in the other.
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_parent_info (uid INTEGER PRIMARY KEY ,work_telephone TEXT," +
                "work_address TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_teacher_info (uid INTEGER PRIMARY KEY ,sid INTEGER,code TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_student_info (uid INTEGER PRIMARY KEY ,cid INTEGER,sid INTEGER,code TEXT )");
        // coordLat and coordLon are TEXT, so coordinates come back as strings and a reader has to
        // parse them; foundTime is INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_school_info (sid INTEGER PRIMARY KEY ,headmasterName TEXT," +
                "code TEXT,name TEXT,englishName TEXT,intro TEXT,address TEXT,website TEXT," +
                "foundTime INTEGER,coordLat TEXT,coordLon TEXT,pictures TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_classgrade_info (cid INTEGER PRIMARY KEY ,sid INTEGER," +
                "headTeacherUid INTEGER,name TEXT )");
        // tb_dynamic_info and tb_dynamic_info_attach have identical columns in the same order, so
        // a row can be copied between them column for column. Files stored at versions 1 and 2 get
        // hash by ALTER, and versions 1 to 4 get ranges. This table is never dropped, so its rows
        // are kept.
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_dynamic_info (did INTEGER PRIMARY KEY ,uid INTEGER,hash TEXT,state INT," +
                "time INTEGER,content TEXT,ranges TEXT,pictures TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_dynamic_info_attach (did INTEGER PRIMARY KEY ,uid INTEGER,hash TEXT,state INT," +
                "time INTEGER,content TEXT,ranges TEXT,pictures TEXT )");
        // Unlike the dynamic pair, the attach table below has hash and state columns that this one
        // lacks, so moving a row between the two must drop or supply those values.
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_dynamic_comment_info (dcid INTEGER PRIMARY KEY ,did INTEGER,uid INTEGER," +
                "allusionUid INTEGER,content TEXT,time INTEGER )");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_dynamic_comment_info_attach (dcid INTEGER PRIMARY KEY ,did INTEGER," +
                "uid INTEGER,hash TEXT,state INT,allusionUid INTEGER,content TEXT,time INTEGER )");
        // The composite key allows one row per (did, uid) pair; inserting the same pair again
        // fails under the default conflict mode. onUpgrade drops this table for stored versions 1
        // through 12, so those files lose its rows and get it back empty from here.
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_dynamic_praise_info (did INTEGER ,uid INTEGER , PRIMARY KEY ('did','uid'))");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_friend_info (uid INTEGER PRIMARY KEY ,annotation TEXT," +
                "annotationLetter TEXT )");
        // Neither this table nor tb_teacher_class_info has a primary key or unique constraint.
        // Inserting the same suid and puid twice stores two rows, so callers wanting one row per
        // pair must check or delete first.
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_student_bind_info (suid INTEGER ," +
                "puid INTEGER ,relation TEXT )");
        // isBoss is declared BOOLEAN, which SQLite gives numeric affinity, so values are stored as
        // integers such as 0 and 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_teacher_class_info (tuid INTEGER ,cid INTEGER ," +
                "isBoss BOOLEAN ,lecture_name TEXT )");
        // Keyed on (id, category), so one id may appear once under each category. onUpgrade drops
        // this table for stored versions 1 through 11, and this statement recreates it empty with
        // isReader already in its definition.
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_new_notice_info(id INTEGER ,category INTEGER ," +
                "icon TEXT ,deleteAfterOpen INTEGER ,operationType INTEGER ,time INTEGER ," +
                "relateType INTEGER ,relateId INTEGER ,title TEXT ,subTitle TEXT ,appId INTEGER ," +
                "ui TEXT ,dataJSON TEXT ,isReader INTEGER , PRIMARY KEY ('id','category'))");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_group_info (gid INTEGER PRIMARY KEY ,uid INTEGER," +
                "type INTEGER,name TEXT,icon TEXT )");
        // There is no key, so the same gid and uid pair can be stored more than once.
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_groupmember_info (gid INTEGER,uid INTEGER)");//群组成员
        // One row per uid, so a second request involving the same uid must replace or update the
        // first. time reaches older files by ALTER for stored versions 1 through 7.
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_friendrequest_info (uid INTEGER PRIMARY KEY ," +
                "direction INTEGER ,state INTEGER ,time INTEGER ,content TEXT )");
        // This table and tb_chat_conversion_info below have identical columns. onUpgrade drops
        // both for every stored version from 1 to 14, so they are rebuilt here, and chat rows
        // stored before version 15 are not carried over.
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_chat_conversion_info_attach (ccid INTEGER PRIMARY KEY ,hash TEXT ," +
                "state INT ,objectType INT ,objectId INTEGER ,authorUid INTEGER ,contentType INT ," +
                "content TEXT ,beReCallMessage INTEGER ,time INTEGER )");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_chat_conversion_info (ccid INTEGER PRIMARY KEY ,hash TEXT ," +
                "state INT ,objectType INT ,objectId INTEGER ,authorUid INTEGER ,contentType INT ," +
                "content TEXT ,beReCallMessage INTEGER ,time INTEGER )");
        // There is no primary key, so nothing in the schema stops two rows for the same objectType
        // and objectId; callers must update in place to keep one row per conversation.
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_chat_conversion_record (objectType INT ," +
                "objectId INTEGER ,time INTEGER ,unread INT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_is_openapp (uid INTEGER PRIMARY KEY ,aid TEXT )");

        // APP商店

        db.execSQL("CREATE TABLE IF NOT EXISTS tb_adhibition_type (tid INTEGER PRIMARY KEY ," +
                "name TEXT ,ico_path TEXT,describe TEXT )");
        // openUrl reaches older files by ALTER for stored versions 1 through 9. This table is
        // never dropped in onUpgrade, so its rows persist.
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_adhibition_info (aid INTEGER PRIMARY KEY ,tid INT ,type INT ," +
                "name TEXT ,ico_path TEXT ,describe TEXT ,openUrl TEXT ," +
                "app_key TEXT ,app_secret TEXT ,app_package TEXT," +
                "official_path TEXT,download_path TEXT,pictures TEXT )");

        // onUpgrade drops this table for stored versions 1 through 10, and this statement rebuilds
        // it. The ALTER there adds isRefresh as text just before that drop, so after those
        // upgrades the column's INT declaration comes from here.
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_adhibition2 (aid INTEGER PRIMARY KEY ,tid INT ,type INT ," +
                "name TEXT ,imageUrl TEXT ,describe TEXT ," +
                "app_key TEXT ,app_secret TEXT ,app_package TEXT," +
                "official_path TEXT,download_path TEXT," +
                "author TEXT ,otherName TEXT,count TEXT,orderId TEXT,app_type TEXT,callUrl TEXT," +
                "uOrderId TEXT,isRefresh INT,pictures TEXT )");

        // Banner 相关

        db.execSQL("CREATE TABLE IF NOT EXISTS tb_banner_info (bId  INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "ban_icon TEXT ,ban_url TEXT ,pid TEXT ," +
                "paly_pos TEXT )");
        // pId here is a plain INTEGER PRIMARY KEY, while bId in tb_banner_info above uses
        // AUTOINCREMENT, so bId values are not reused after deletes. isAutoPlay and playTime are
        // TEXT, so readers get strings back.
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_banner (pId INTEGER PRIMARY KEY ," +
                "isAutoPlay TEXT ,playTime TEXT )");
    }

    /**
     * The helper calls this when the stored version is below VERSION, inside one transaction that
     * also writes the new version. oldVersion selects exactly one case, and no case falls through,
     * so each case repeats every step needed from that version up to 15. Each statement has its
     * own try with an empty catch: an ALTER throws when the column exists or the table is missing,
     * a DROP throws when the table is missing, and catching lets the remaining steps and the final
     * onCreate still run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For a file stored at version 3 this logs an upgrade from 3 to 15. newVersion is the
        // VERSION passed to the constructor.
        Logger.log(DatabaseHelper.class, "XueMai.db升级: 从 " + oldVersion + " 版本升级到 " + newVersion + "版本");

        // 每个旧版本各自执行全部所需的变更（失败的语句被忽略），之后由 onCreate 重建缺失的表
        switch (oldVersion) {
            // Version 1 and version 2 run the same set of statements. Here, though, tb_adhibition2
            // and tb_new_notice_info are dropped before their ALTERs further down. Those ALTERs
            // therefore find no table and are caught, and onCreate supplies both tables with the
            // columns.
            case 1:
                try {
                    // On a file that already has hash, this throws for a duplicate column and the
                    // catch moves on to the next step.
                    db.execSQL("ALTER TABLE 'tb_dynamic_info' ADD COLUMN 'hash'  text NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_notice_info' ADD COLUMN 'showTitle' NULL," +
                            "ADD COLUMN `showSubTitle`  text NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE 'tb_dynamic_info' ADD COLUMN  'ranges'  text NULL ");
                } catch (Exception e) {
                }
                try {
                    // onCreate has no statement for tb_notice_info, so once this drop succeeds the
                    // table and its rows are gone for good.
                    db.execSQL("DROP TABLE tb_notice_info");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("DROP TABLE tb_adhibition2");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_new_notice_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_dynamic_praise_info");
                } catch (Exception e) {
                }

                try {
                    // tb_friendrequest_info is not dropped later, so this ALTER is the only way
                    // its existing rows gain the time column; those rows read NULL for it.
                    db.execSQL("ALTER TABLE 'tb_friendrequest_info' ADD COLUMN  'time'  INTEGER NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_adhibition_info' ADD COLUMN  'openUrl'  text NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_adhibition2' ADD COLUMN  'isRefresh'  text NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_new_notice_info' ADD COLUMN  'isReader'  INTEGER NULL ");
                } catch (Exception e) {
                }
                try {
                    // topIcon is added in place and tb_personal_info is never dropped, so profile
                    // rows survive with NULL in the new column.
                    db.execSQL("ALTER TABLE 'tb_personal_info' ADD COLUMN  'topIcon'  text NULL ");
                } catch (Exception e) {
                }

                try {
                    // Both chat tables are dropped just below, which discards the column added
                    // here. onCreate then recreates them with beReCallMessage in their definition.
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info_attach' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }


                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info_attach");
                } catch (Exception e) {
                }
                // Leaves the switch so onCreate runs next. Every listed case ends this way, so
                // only the steps written under the stored version run.
                break;
            // Same statements as version 1, but each ALTER on tb_adhibition2 and
            // tb_new_notice_info runs before that table's DROP. The added columns therefore exist
            // only until the drop.
            case 2:
                try {
                    db.execSQL("ALTER TABLE 'tb_dynamic_info' ADD COLUMN 'hash'  text NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_notice_info' ADD COLUMN 'showTitle' NULL," +
                            "ADD COLUMN `showSubTitle`  text NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_dynamic_info' ADD COLUMN  'ranges'  text NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_notice_info");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_friendrequest_info' ADD COLUMN  'time'  INTEGER NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_adhibition_info' ADD COLUMN  'openUrl'  text NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_adhibition2' ADD COLUMN  'isRefresh'  text NULL ");
                } catch (Exception e) {
                }
                try {
                    // Removes every tb_adhibition2 row a version 2 file holds. The table returns
                    // empty from onCreate.
                    db.execSQL("DROP TABLE tb_adhibition2");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_new_notice_info' ADD COLUMN  'isReader'  INTEGER NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("DROP TABLE tb_new_notice_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_dynamic_praise_info");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_personal_info' ADD COLUMN  'topIcon'  text NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info_attach' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info_attach");
                } catch (Exception e) {
                }
                break;
            // Same sequence as version 2 without the hash step. Files at version 3 and above reach
            // tb_dynamic_info only through the ranges ALTER.
            case 3:
                try {
                    db.execSQL("ALTER TABLE 'tb_notice_info' ADD COLUMN 'showTitle' NULL," +
                            "ADD COLUMN `showSubTitle`  text NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_dynamic_info' ADD COLUMN  'ranges'  text NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_notice_info");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_friendrequest_info' ADD COLUMN  'time'  INTEGER NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_adhibition_info' ADD COLUMN  'openUrl'  text NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_adhibition2' ADD COLUMN  'isRefresh'  text NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_adhibition2");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_new_notice_info' ADD COLUMN  'isReader'  INTEGER NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("DROP TABLE tb_new_notice_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_dynamic_praise_info");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_personal_info' ADD COLUMN  'topIcon'  text NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info_attach' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info_attach");
                } catch (Exception e) {
                }
                break;
            // The tb_notice_info column step is gone and only its DROP remains. ranges is the last
            // tb_dynamic_info change a version 4 file receives.
            case 4:
                try {
                    db.execSQL("ALTER TABLE 'tb_dynamic_info' ADD COLUMN  'ranges'  text NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_notice_info");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_friendrequest_info' ADD COLUMN  'time'  INTEGER NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_adhibition_info' ADD COLUMN  'openUrl'  text NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_adhibition2' ADD COLUMN  'isRefresh'  text NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_adhibition2");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_new_notice_info' ADD COLUMN  'isReader'  INTEGER NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_new_notice_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_dynamic_praise_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE 'tb_personal_info' ADD COLUMN  'topIcon'  text NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info_attach' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info_attach");
                } catch (Exception e) {
                }
                break;
            // Starts by dropping tb_notice_info. No tb_dynamic_info step runs for versions 5 and
            // up, so those files keep that table exactly as stored.
            case 5:
                try {
                    db.execSQL("DROP TABLE tb_notice_info");
                } catch (Exception e) {
                }

                try {
                    // Versions 5 through 7 still need time on tb_friendrequest_info. From version
                    // 8 on, no case touches this table.
                    db.execSQL("ALTER TABLE 'tb_friendrequest_info' ADD COLUMN  'time'  INTEGER NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_adhibition_info' ADD COLUMN  'openUrl'  text NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_adhibition2' ADD COLUMN  'isRefresh'  text NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_adhibition2");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_new_notice_info' ADD COLUMN  'isReader'  INTEGER NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_new_notice_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_dynamic_praise_info");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_personal_info' ADD COLUMN  'topIcon'  text NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info_attach' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info_attach");
                } catch (Exception e) {
                }
                break;
            // Same statements in the same order as version 5.
            case 6:
                try {
                    db.execSQL("DROP TABLE tb_notice_info");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_friendrequest_info' ADD COLUMN  'time'  INTEGER NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_adhibition_info' ADD COLUMN  'openUrl'  text NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_adhibition2' ADD COLUMN  'isRefresh'  text NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_adhibition2");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_new_notice_info' ADD COLUMN  'isReader'  INTEGER NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_new_notice_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_dynamic_praise_info");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_personal_info' ADD COLUMN  'topIcon'  text NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info_attach' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info_attach");
                } catch (Exception e) {
                }
                break;
            // Same set as versions 5 and 6, with the friend-request ALTER placed before the
            // tb_notice_info drop. The two touch different tables, so their order has no effect on
            // the result.
            case 7:

                try {
                    db.execSQL("ALTER TABLE 'tb_friendrequest_info' ADD COLUMN  'time'  INTEGER NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_notice_info");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_adhibition_info' ADD COLUMN  'openUrl'  text NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_adhibition2' ADD COLUMN  'isRefresh'  text NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_adhibition2");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_new_notice_info' ADD COLUMN  'isReader'  INTEGER NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_new_notice_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_dynamic_praise_info");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_personal_info' ADD COLUMN  'topIcon'  text NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info_attach' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info_attach");
                } catch (Exception e) {
                }
                break;
            // tb_notice_info is no longer dropped and tb_friendrequest_info is no longer altered.
            // The first step is openUrl on tb_adhibition_info, whose rows survive because that
            // table is never dropped.
            case 8:

                try {
                    db.execSQL("ALTER TABLE 'tb_adhibition_info' ADD COLUMN  'openUrl'  text NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_adhibition2' ADD COLUMN  'isRefresh'  text NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_adhibition2");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_new_notice_info' ADD COLUMN  'isReader'  INTEGER NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_new_notice_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_dynamic_praise_info");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_personal_info' ADD COLUMN  'topIcon'  text NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info_attach' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info_attach");
                } catch (Exception e) {
                }
                break;
            // Same statements in the same order as version 8.
            case 9:

                try {
                    db.execSQL("ALTER TABLE 'tb_adhibition_info' ADD COLUMN  'openUrl'  text NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_adhibition2' ADD COLUMN  'isRefresh'  text NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_adhibition2");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_new_notice_info' ADD COLUMN  'isReader'  INTEGER NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_new_notice_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_dynamic_praise_info");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_personal_info' ADD COLUMN  'topIcon'  text NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info_attach' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info_attach");
                } catch (Exception e) {
                }
                break;
            // openUrl is no longer added. The remaining work starts with tb_adhibition2, whose
            // ALTER is followed at once by its DROP, so its rows are cleared for every stored
            // version up to 10.
            case 10:

                try {
                    db.execSQL("ALTER TABLE 'tb_adhibition2' ADD COLUMN  'isRefresh'  text NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_adhibition2");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_new_notice_info' ADD COLUMN  'isReader'  INTEGER NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_new_notice_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_dynamic_praise_info");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_personal_info' ADD COLUMN  'topIcon'  text NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info_attach' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info_attach");
                } catch (Exception e) {
                }
                break;
            // tb_adhibition2 is left as stored from here on. tb_new_notice_info is altered and
            // then dropped, so its rows are cleared and onCreate rebuilds it.
            case 11:

                try {
                    db.execSQL("ALTER TABLE 'tb_new_notice_info' ADD COLUMN  'isReader'  INTEGER NULL ");
                } catch (Exception e) {
                }
                try {
                    // Version 11 is the highest stored version for which this table is dropped.
                    // From version 12 on, notice rows are kept.
                    db.execSQL("DROP TABLE tb_new_notice_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_dynamic_praise_info");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_personal_info' ADD COLUMN  'topIcon'  text NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info_attach' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info_attach");
                } catch (Exception e) {
                }
                break;
            // Only the praise-table drop, the topIcon column and the chat-table rebuild remain for
            // version 12.
            case 12:

                try {
                    // Clears every praise row of a version 12 file. onCreate rebuilds the table
                    // with its (did, uid) key.
                    db.execSQL("DROP TABLE tb_dynamic_praise_info");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_personal_info' ADD COLUMN  'topIcon'  text NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info_attach' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info_attach");
                } catch (Exception e) {
                }
                break;
            // tb_dynamic_praise_info is kept as stored. topIcon is added to tb_personal_info in
            // place, so profile rows are preserved.
            case 13:

                try {
                    db.execSQL("ALTER TABLE 'tb_personal_info' ADD COLUMN  'topIcon'  text NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info_attach' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info_attach");
                } catch (Exception e) {
                }
                break;

            // For version 14 files the whole upgrade is the chat-table rebuild: the two ALTERs,
            // then both DROPs. Every stored chat message is removed, and onCreate recreates both
            // tables empty.
            case 14:

                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info_attach' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE 'tb_chat_conversion_info' ADD COLUMN  'beReCallMessage'  INTEGER NULL ");
                } catch (Exception e) {
                }

                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE tb_chat_conversion_info_attach");
                } catch (Exception e) {
                }
                break;
            // A stored version with no case runs no ALTER or DROP. onCreate below then only adds
            // tables that are missing, so columns introduced after that version would be absent
            // from tables already in the file.
            default:
                break;
        }
        // For a version 14 file, the two chat tables dropped in its case are the only ones
        // missing, so those two CREATE statements are the only ones with any effect here.
        // tb_notice_info is not among onCreate's tables, so it never comes back after being
        // dropped.
        onCreate(db);
    }

}
