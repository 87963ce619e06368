package cn.jallerio.xuemai.app;

/**
 * App-wide settings and shared state.
 * currentModule: the module whose list is on screen (10002 = chat), sent with the refresh flag.
 * lastCategory: the category of the last withdraw push (1 notice, 2 chat, 3 dynamics).
 */
public class AppConfig {

	/** The chat/push socket; the hosts file (stubs/hosts) maps the name to this machine. */
	public static final String SOCKET_HOST = "socket.campus.example";
	/**
	 * Port on SOCKET_HOST for the chat/push socket.
	 */
	public static final int SOCKET_PORT = 8888;

	public static int currentModule;

	public static int lastCategory;
}
