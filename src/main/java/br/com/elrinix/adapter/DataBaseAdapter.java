package br.com.elrinix.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local SQLite store for the log records that could not be sent yet (see util.Logs). One table,
 * LogOffline, holds each record's type and its JSON body. Every value goes into the SQL as a
 * parameter (ContentValues or selectionArgs), never concatenated into the statement.
 *
 * Each operation opens the database and closes it again, so the many instances (one per fragment
 * plus the one HttpRequest keeps) do not leave connections open.
 */
public class DataBaseAdapter extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "plataforma_logs.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABELA_LOG = "LogOffline";
    private static final String COLUNA_ID = "Id";
    private static final String COLUNA_TIPO = "Tipo";
    private static final String COLUNA_CONTEUDO = "Conteudo";
    private static final String COLUNA_DATA_CRIACAO = "DataCriacao";

    private static final String CRIAR_TABELA_LOG = "CREATE TABLE " + TABELA_LOG + " ("
            + COLUNA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUNA_TIPO + " TEXT NOT NULL, "
            + COLUNA_CONTEUDO + " TEXT NOT NULL, "
            + COLUNA_DATA_CRIACAO + " INTEGER NOT NULL)";

    /**
     * One stored log record: its row id, its type (ERROR, INFORMATION, WARNING...) and the JSON
     * text of the record.
     */
    public static class RegistroLog {
        public final long id;
        public final String tipo;
        public final String conteudo;

        public RegistroLog(long id, String tipo, String conteudo) {
            this.id = id;
            this.tipo = tipo;
            this.conteudo = conteudo;
        }
    }

    /**
     * Keeps the application context when there is one, so a long-lived instance holds no Activity.
     */
    public DataBaseAdapter(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CRIAR_TABELA_LOG);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists; pending logs are disposable, so a future version may recreate.
        db.execSQL("DROP TABLE IF EXISTS " + TABELA_LOG);
        onCreate(db);
    }

    /**
     * Stores one record and returns its row id, or -1 when the insert failed.
     */
    public synchronized long inserirLog(String tipo, String conteudo) {
        ContentValues values = new ContentValues();
        values.put(COLUNA_TIPO, tipo);
        values.put(COLUNA_CONTEUDO, conteudo);
        values.put(COLUNA_DATA_CRIACAO, System.currentTimeMillis());

        try {
            SQLiteDatabase db = getWritableDatabase();
            return db.insert(TABELA_LOG, null, values);
        } finally {
            close();
        }
    }

    /**
     * Every stored record, oldest first.
     */
    public synchronized List<RegistroLog> buscarLogs() {
        List<RegistroLog> registros = new ArrayList<>();

        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(TABELA_LOG,
                    new String[]{COLUNA_ID, COLUNA_TIPO, COLUNA_CONTEUDO},
                    null, null, null, null,
                    COLUNA_ID + " ASC");
            try {
                while (cursor.moveToNext()) {
                    registros.add(new RegistroLog(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
                }
            } finally {
                cursor.close();
            }
        } finally {
            close();
        }

        return registros;
    }

    /**
     * Deletes one record by its row id and returns how many rows went (0 or 1).
     */
    public synchronized int removerLog(long id) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            return db.delete(TABELA_LOG, COLUNA_ID + " = ?", new String[]{String.valueOf(id)});
        } finally {
            close();
        }
    }
}
