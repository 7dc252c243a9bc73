/*
 * Applies a batch of field edits to the level word tables and to separate translation and
 * transcription databases, then shows a toast if any stored value changed. doInBackground parses
 * the request, moves a cursor to each target row and hands every '~'-separated piece to
 * applyField, which routes it by field name to an update helper. Each helper compares the stored
 * value with the new one, writes only when they differ, and sets the shared changed flag that
 * onPostExecute reads on the main thread.
 */
package app.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import app.db.WordDatabaseHelper;

// this class updates table words in db with input, containing fields, that have to be updated
public class WordDatabaseUpdater extends AsyncTask<String, Void, Void> {
	private Context context;
	private Toast toast;
	/**
	 * Set on the background thread by any write; stays false when every requested value already
	 * matched, so no toast appears.
	 */
	private boolean changed = false;

	private String successMessage = "DataBase has been successfully updated";

	public WordDatabaseUpdater(Context context, Toast toast) {
		this.context = context;
		this.toast = toast;
	}

	// updating word in db
	private void updateWord(SQLiteDatabase db, Cursor cursor, String tableLevel,
		String rowId, String wordToUpdate) {
		try {
			// Reads from the row the cursor already points at; a null current value counts as
			// changed.
			int currentColumnIndex = cursor.getColumnIndex("word");
			// If the table has no word column, getColumnIndex returns -1 and getString throws; the
			// catch absorbs it without writing.
			String currentWord = cursor.getString(currentColumnIndex);
			if (!wordToUpdate.equals(currentWord)) {
				changed = true;

				ContentValues cv = new ContentValues();
				cv.put("word", wordToUpdate);
				db.update("table_words_" + tableLevel, cv, "_id = ?",
					new String[]{rowId});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// updating meaning in db
	private void updateMeaning(SQLiteDatabase db, Cursor cursor, String tableLevel,
		String rowId, String meaningToUpdate) {
		try {
			int currentColumnIndex = cursor.getColumnIndex("meaning");
			String currentMeaning = cursor.getString(currentColumnIndex);
			if (!meaningToUpdate.equals(currentMeaning)) {
				changed = true;

				ContentValues cv = new ContentValues();
				cv.put("meaning", meaningToUpdate);
				db.update("table_words_" + tableLevel, cv, "_id = ?",
					new String[]{rowId});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// updating part of speech in db
	private void updatePartOfSpeech(SQLiteDatabase db, Cursor cursor, String tableLevel,
		String rowId, String pos) {
		try {
			int currentColumnIndex = cursor.getColumnIndex("part_of_speech");
			String currentPos = cursor.getString(currentColumnIndex);

			if (!pos.equals(currentPos)) {
				changed = true;

				ContentValues cv = new ContentValues();
				cv.put("part_of_speech", pos);
				db.update("table_words_" + tableLevel, cv, "_id = ?",
					new String[]{rowId});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// updating column in db
	private void updateColumn(SQLiteDatabase db, Cursor cursor, String tableLevel,
		String rowId, String columnName, String value) {
		try {
			// Generic form used for the example_1 to example_9 columns, with the column name taken
			// straight from the request.
			int currentColumnIndex = cursor.getColumnIndex(columnName);
			String currentValue = cursor.getString(currentColumnIndex);

			if (!value.equals(currentValue)) {
				changed = true;

				ContentValues cv = new ContentValues();
				cv.put(columnName, value);
				db.update("table_words_" + tableLevel, cv, "_id = ?",
					new String[]{rowId});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// updating transcription in db
	private void updateTranscription(String tableLevel, String rowId,
		String feature, String transcriptionToUpdate) {
		WordDatabaseHelper dbHelper = new WordDatabaseHelper(context,
			"english_words_transcriptions.db", 1);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor oldTranscriptionCursor = db.query("table_words_transcription_"
			+ tableLevel, null, "_id = ?", new String[]{rowId}, null, null, null,
			null);
		try {
			// No row with that _id means nothing is written.
			if (oldTranscriptionCursor.moveToFirst()) {
				int currentColumnIndex = oldTranscriptionCursor.getColumnIndex(feature);
				String currentTranscription = oldTranscriptionCursor.getString(
					currentColumnIndex);

				// && binds tighter than ||, so a null value is always overwritten, while a
				// non-null one is rewritten only if it has no '~' and differs: "a~b" is kept,
				// "cat" becomes "dog", "dog" to "dog" writes nothing.
				if (currentTranscription == null || !currentTranscription.contains("~")
					&& !currentTranscription.equals(transcriptionToUpdate)) {
					changed = true;

					ContentValues cv = new ContentValues();
					cv.put(feature, transcriptionToUpdate);
					db.update("table_words_transcription_" + tableLevel, cv,
						"_id = ?", new String[]{rowId});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		oldTranscriptionCursor.close();
		db.close();
	}

	// updating translation in db
	private void updateTranslation(String tableLevel, String rowId, String feature,
		String translationToUpdate) {
		WordDatabaseHelper dbHelper = new WordDatabaseHelper(context,
			"english_words_translation_1.db", 1);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor oldTranslationCursor = db.query("table_words_translation_"
			+ tableLevel, null, "_id = ?", new String[]{rowId}, null, null, null,
			null);
		try {
			if (oldTranslationCursor.moveToFirst()) {
				int currentColumnIndex = oldTranslationCursor.getColumnIndex(feature);
				String currentTranslation = oldTranslationCursor.getString(
					currentColumnIndex);

				// Same rule as for transcriptions: a stored translation containing '~' is never
				// replaced, and a null one always is.
				if (currentTranslation == null || !currentTranslation.contains("~")
					&& !currentTranslation.equals(translationToUpdate)) {
					changed = true;

					ContentValues cv = new ContentValues();
					cv.put(feature, translationToUpdate);
					db.update("table_words_translation_" + tableLevel, cv,
						"_id = ?", new String[]{rowId});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		oldTranslationCursor.close();
		db.close();
	}

	private void applyField(SQLiteDatabase db, Cursor cursor, String tableLevel,
		String rowId, String field) {
		// The text before the first ':' names the field and the piece after the last ':' is the
		// value, so "meaning:a:b" writes "b"; a piece with no ':' serves as both name and value.
		String[] fieldParts = field.split(":");

		// part_of_speech case
		if (fieldParts[0].equals("part_of_speech")) {
			updatePartOfSpeech(db, cursor, tableLevel, rowId,
				fieldParts[fieldParts.length - 1]);
		}
			// word case
		else if (fieldParts[0].equals("word")) {
			updateWord(db, cursor, tableLevel, rowId,
				fieldParts[fieldParts.length - 1]);
		}
			// meaning case
		else if (fieldParts[0].equals("meaning")) {
			updateMeaning(db, cursor, tableLevel, rowId,
				fieldParts[fieldParts.length - 1]);
		}
			// example case
		else if (fieldParts[0].equals("example_1") ||
			fieldParts[0].equals("example_2") ||
			fieldParts[0].equals("example_3") ||
			fieldParts[0].equals("example_4") ||
			fieldParts[0].equals("example_5") ||
			fieldParts[0].equals("example_6") ||
			fieldParts[0].equals("example_7") ||
			fieldParts[0].equals("example_8") ||
			fieldParts[0].equals("example_9")) {
			updateColumn(db, cursor, tableLevel, rowId, fieldParts[0],
				fieldParts[fieldParts.length - 1]);
		}
			// translation case
		else if (fieldParts[0].contains("translation_")) {
			updateTranslation(tableLevel, rowId,
				fieldParts[0], fieldParts[fieldParts.length - 1]);
		}
			// transcription case
		else if (fieldParts[0].contains("transcription")) {
			updateTranscription(tableLevel, rowId,
				fieldParts[0], fieldParts[fieldParts.length - 1]);
		}
	}

	@Override
	protected Void doInBackground(String... params) {
		// Try-with-resources closes the words database helper once every request is done or one
		// throws.
		try (WordDatabaseHelper dbHelper = new WordDatabaseHelper(context,
			WordDatabaseHelper.getWordsDbName(""), 1)) {
			String mainRequestString = params[0];
			// Example: "A1~5~word:apple;B2~0~meaning:big" is two row edits, with ';' between rows
			// and '~' between a row's pieces.
			String[] mainRequestArray = mainRequestString.split(";");

			SQLiteDatabase db = dbHelper.getWritableDatabase();

			// iterating by word for sync
			for (String quizRequest : mainRequestArray) {
				String[] requestArray = quizRequest.split("~");
				// Lowercased only to build table names, so "A1" targets table_words_a1 and
				// table_words_translation_a1.
				String tableLevel = requestArray[0].toLowerCase();
				// A non-numeric position throws, and the outer catch then abandons this request
				// and every later one.
				int index = Integer.parseInt(requestArray[1]);

				// The whole table is queried and the row is reached by cursor position; the same
				// number is also used as the _id in every update, and a position past the last row
				// skips the request.
				try (Cursor wordCursor = db.query("table_words_" + tableLevel, null, null, null, null, null, null)) {
					if (wordCursor.moveToPosition(index)) {
						// iterating by fields of quizRequest
						for (String field : requestArray) {
							applyField(db, wordCursor, tableLevel, index + "", field);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// showing toast if something was updated
		if (changed) {
			toast.setText(successMessage);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}
}
