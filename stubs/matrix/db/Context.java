// Stand-in for the host platform's API: the session of one user.
package matrix.db;

public class Context
{
	private final String user;

	public Context(String user) {
		this.user = user;
	}

	public String getUser() {
		return user;
	}
}
