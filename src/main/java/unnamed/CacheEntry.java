package unnamed;

/**
 * Holds an expiry time in epoch milliseconds, a count and two strings.
 */
public class CacheEntry {

	public long expiresAt;
	public int count;
	public String key;
	public String name;

	public CacheEntry(String name) {
		this.key = name;
	}

	public void setExpiresAt(long expiresAt) {
		this.expiresAt = expiresAt;
	}

	public void setName(String name) {
		this.name = name;
	}

	// True once the expiry time no longer lies in the future.
	public boolean isExpired() {
		return expiresAt <= System.currentTimeMillis();
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Zero lies in the past, so isExpired() returns true afterwards.
	 */
	public void expire() {
		this.expiresAt = 0;
	}
}
