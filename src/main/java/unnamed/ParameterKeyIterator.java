/*
 * Iterates over the keys of the ll1l map inside a zzap object, taking the key iterator once at
 * construction. The iteration is read-only: remove always throws UnsupportedOperationException.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzap;

import java.util.Iterator;

public final class ParameterKeyIterator implements Iterator<String>
{
    public final zzap parameters;
    public Iterator<String> keys;

    public ParameterKeyIterator(zzap parameters)
    { this.parameters = parameters; keys = parameters.ll1l.keySet().iterator();

    }

    @Override
    public final boolean hasNext()
    {
        return keys.hasNext();
    }

    @Override
    public final String next()
    {
        return keys.next();
    }

    @Override
    public final void remove()
    {
        throw new UnsupportedOperationException("Remove not supported");
    }
}
