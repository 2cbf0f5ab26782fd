// Stand-in for the host server: java Host USER METHOD [key=value ...] creates the Context for USER,
// packs the pairs as the widget args, calls METHOD on the program object and prints the result.
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import matrix.db.Context;
import matrix.db.JPO;

public class Host
{
	// Packs key=value pairs as the widget args, each value as a String[].
	static String[] pack(String... pairs) throws Exception {
		HashMap<String, Object> widgetArgs = new HashMap<String, Object>();
		for (String pair : pairs) {
			String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(key.length() + 1);
			widgetArgs.put(key, new String[] { value });
		}
		HashMap<String, Object> programMap = new HashMap<String, Object>();
		programMap.put("JPO_WIDGET_ARGS", widgetArgs);
		return JPO.packArgs(programMap);
	}

	public static void main(String[] args) throws Exception {
		Context context = new Context(args[0]);
		String[] packed = pack(Arrays.copyOfRange(args, 2, args.length));
		Object program = ENOCollabSpaceBase_mxJPO.class.getConstructor(Context.class, String[].class).newInstance(context, packed);
		Object result = program.getClass().getMethod(args[1], Context.class, String[].class).invoke(program, context, packed);
		if (result instanceof List)
			for (Object row : (List) result)
				System.out.println(row);
		else
			System.out.println(result);
	}
}
