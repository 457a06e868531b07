/*
 * Holds up to a fixed number of released instances as a stack. release pushes while room remains
 * and returns false when the pool is full; acquire pops the newest instance, or returns null when
 * the pool is empty.
 */
package unnamed;

public class ObjectPool<T> {

	public final Object[] pool;

	public int size;

	public ObjectPool(int maxPoolSize) {
		if (maxPoolSize <= 0) {
			throw new IllegalArgumentException("The max pool size must be > 0");
		}		
		pool = new Object[maxPoolSize];
	}

	public boolean release (T instance) {
		if (size < pool.length) {
			pool[size] = instance;
			size++;
			return true;
		} else {
			return false;
		}
	}

	public T acquire () {
		if (size > 0) {
			int lastIndex = size - 1;
			@SuppressWarnings("unchecked")
			T result = (T)pool[lastIndex];	
			// Clears the slot so the pool keeps no reference to an instance it has handed out.
			pool[lastIndex] = null;						
			size--;
			return result;
		} else {
			return null;
		}
	}
}
