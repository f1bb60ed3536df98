package Eggs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Utility class for managing String values in a RecordStore (RMS persistent storage).
 * Provides methods to write, read, and update String records.
 */
public class StringRecordStore {

    // The RecordStore instance used for persistent storage
    private RecordStore recordStore = null;

    /**
     * Opens a RecordStore with the specified name.
     * @param name The name of the RecordStore
     */
    public StringRecordStore(String name) {
        try {
            // Passing true creates the store when it does not exist yet. On failure recordStore
            // stays null and every other method quietly does nothing.
            recordStore = RecordStore.openRecordStore(name, true);
        } catch (RecordStoreException e) {
            System.out.println("[RMS] " + e);
            e.printStackTrace();
        }
    }

    /**
     * Closes the RecordStore if it is open.
     */
    public void close() {
        try {
            if (recordStore != null) {
                recordStore.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            System.out.println("[RMS] " + e);
            e.printStackTrace();
        }
    }

    /**
     * Writes a String to the end of the RecordStore.
     * @param s The String to write
     */
    public void writeString(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        try {
            // writeUTF prefixes the text with a two-byte length, so readString must read it back
            // with readUTF, and strings longer than 65535 encoded bytes fail here.
            d.writeUTF(s);
        } catch (IOException ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
        byte[] inputData = b.toByteArray();
        try {
            if (recordStore != null) {
                recordStore.addRecord(inputData, 0, inputData.length);
            }
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    /**
     * Reads the last String record from the RecordStore.
     * @return The last String record, or an empty String if not found
     */
    public String readString() {
        byte[] outputData = null;
        try {
            if (recordStore != null) {
                // The newest record is taken to be the one with ID getNextRecordID minus one; if
                // that record was deleted or none exists, getRecord throws and an empty string is
                // returned.
                int i = (recordStore.getNextRecordID() - 1);
                outputData = recordStore.getRecord(i);
            }
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }
        if (outputData == null) {
            // An empty store or a read failure both yield an empty string, so callers cannot tell
            // them apart from a stored empty value.
            return "";
        }

        ByteArrayInputStream bas = new ByteArrayInputStream(outputData);
        DataInputStream dis = new DataInputStream(bas);
        String ret = "";
        try {
            ret = dis.readUTF();
        } catch (Exception ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Updates the last String record in the RecordStore.
     * @param s The String to write as the new value
     */
    public void updateLastString(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        try {
            d.writeUTF(s);
        } catch (IOException ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
        byte[] inputData = b.toByteArray();
        try {
            if (recordStore != null) {
                // This overwrites the same assumed-last record; with no records yet it throws and
                // nothing is written, so writeString must be used first.
                int i = (recordStore.getNextRecordID() - 1);
                recordStore.setRecord(i, inputData, 0, inputData.length);
            }
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    /**
     * Gets the number of records in the RecordStore.
     * @return The number of records
     */
    public int getRecordCount() {
        int ret = 0;
        try {
            if (recordStore != null) {
                // Any failure, including a closed store, reports zero records.
                ret = recordStore.getNumRecords();
            }
        } catch (Exception ex) {
            // Ignore exceptions, return 0 as default
        }
        return ret;
    }
}
