/**
 * Keeps a growable list of objects in an array plus a public count. add grows the array when it is
 * full, get reads by index with no size check, removeAt shifts the tail left, and clear resets to
 * one empty slot.
 */
public final class ObjectList
{

    public ObjectList()
    {
        items = new Object[1];
        size = 0;
    }

    public final void add(Object o)
    {
        if(size == items.length)
        {
            // Capacity grows one slot at a time, so each add to a full list copies the whole
            // array.
            Object temp[] = new Object[items.length + 1];
            System.arraycopy(items, 0, temp, 0, items.length);
            items = temp;
        }
        items[size] = o;
        size++;
    }

    public final Object get(int idx)
    {
        return items[idx];
    }

    public final void removeAt(int i)
    {
        Object newItems[] = new Object[items.length];
        System.arraycopy(items, 0, newItems, 0, items.length);
        // Moves the entries after i one place left; [a,b,c] with removeAt(1) becomes [a,c,c] with
        // size 2, and the last slot keeps its old value.
        System.arraycopy(items, i + 1, newItems, i, items.length - (i + 1));
        size--;
        items = newItems;
    }

    public final void clear()
    {
        if(items == null)
            return;
        for(int i = 0; i < items.length; i++)
            items[i] = null;

        items = new Object[1];
        size = 0;
    }

    private Object items[];
    public int size;
}
