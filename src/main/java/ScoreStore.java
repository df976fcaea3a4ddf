/*
 * Keeps a five-entry high-score table and a sound-flag array in the record store "optisp".
 * loadScores opens the store, fills it from the caller's arrays when it is empty, then reads
 * record 1 (five ints and one string of names) and copies record 2 into soundFlags. addScore puts
 * the new entry in the last slot, sorts, and rewrites record 1. saveScores writes through the
 * shared store field, so it works only while a caller has that store open.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class ScoreStore
{

    /**
     * Exchange sort over the first five entries, largest score first; names are swapped in step so
     * each name stays with its score.
     */
    public void sortScores(int scores[], String names[])
    {
        int swap = 0;
        String nameSwap = null;
        for(int i = 0; i < 5; i++)
        {
            for(int j = i + 1; j < 5; j++)
            {
                if(scores[i] < scores[j])
                {
                    swap = scores[i];
                    scores[i] = scores[j];
                    scores[j] = swap;
                    nameSwap = names[i];
                    names[i] = names[j];
                    names[j] = nameSwap;
                }
            }

        }

    }

    public void saveScores(boolean add, int scores[], String names[], byte soundFlags[])
    {
        try
        {
            String str = "";
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(stream);
            for(byte j = 0; j < 5; j++)
            {
                dataStream.writeInt(scores[j]);
                // Names are joined with no separator, so loading depends on each name being
                // exactly three characters.
                str = str + names[j];
            }

            // writeUTF puts a length prefix before the string, which is what readUTF uses to find
            // its end.
            dataStream.writeUTF(str);
            byte saveBytes[] = stream.toByteArray();
            // On a new store this appends record 1 (scores) and then record 2 (soundFlags);
            // otherwise only record 1 is overwritten.
            if(add)
            {
                store.addRecord(saveBytes, 0, saveBytes.length);
                store.addRecord(soundFlags, 0, soundFlags.length);
            } else
            {
                store.setRecord(1, saveBytes, 0, saveBytes.length);
            }
            stream.close();
        }
        catch(Exception ex)
        {
            // Errors are only printed; the store keeps whatever records were written before the
            // failure.
            System.out.println("initRecordStore" + ex);
        }
    }

    public void loadScores(int loadedScores[], String loadedNames[], byte soundFlags[])
    {
        try
        {
            store = RecordStore.openRecordStore("optisp", true);
            // On first use this seeds records 1 and 2 from the arrays passed in, so the reads
            // below find both records.
            if(store.getNumRecords() == 0)
                saveScores(true, loadedScores, loadedNames, soundFlags);
            byte saveBytes[] = store.getRecord(1);
            ByteArrayInputStream stream = new ByteArrayInputStream(saveBytes);
            DataInputStream dataStream = new DataInputStream(stream);
            for(byte j = 0; j < 5; j++)
                loadedScores[j] = dataStream.readInt();

            String str = dataStream.readUTF();
            for(byte j = 0; j < 5; j++)
                loadedNames[j] = str.substring(j * 3, j * 3 + 3);

            // Copies soundFlags.length bytes from record 2 into the caller's array.
            System.arraycopy(store.getRecord(2), 0, soundFlags, 0, soundFlags.length);
            store.closeRecordStore();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void addScore(String loadedNames[], int loadedScores[], char name[], int score, byte soundFlags[])
    {
        // Slot 4 holds the lowest score, so the new entry replaces it; {50,40,30,20,10} with 35
        // becomes {50,40,35,30,20} after the sort.
        loadedNames[4] = new String(name);
        loadedScores[4] = score;
        sortScores(loadedScores, loadedNames);
        try
        {
            store = RecordStore.openRecordStore("optisp", true);
            // false means record 1 is overwritten and record 2 is left alone.
            saveScores(false, loadedScores, loadedNames, soundFlags);
            store.closeRecordStore();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private RecordStore store;
}
