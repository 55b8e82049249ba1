import com.sap.vc.rt.de.ce.expressions.IParameterResolver;
import com.sap.vc.rt.de.ce.expressions.Interpreter;
import com.sap.vc.rt.de.ce.expressions.Parameter;
import com.sap.vc.rt.de.ce.expressions.types.DEType;
import com.sap.vc.rt.de.ce.expressions.types.DEUnknown;

import java.util.HashMap;
import java.util.Map;

/** Evaluates the expression given as first argument and prints the result and its type.
 * Each further argument path=value is the value of the parameter written as path,
 * for instance @price=12.5 or Order@total=40; any other parameter is undefined.
 */
public class Evaluate {
	public static void main(String[] args) {
		final Map<String, String> values = new HashMap<String, String>();
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			// Splits at the first '=', so a value may itself contain '='; the part before it must
			// equal the parameter's toString() text, e.g. Order@total.
			values.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		Interpreter interpreter = new Interpreter(new IParameterResolver() {
			public DEUnknown getExtendedValue(Parameter param) {
				String value = values.get(param.toString());
				// A path not given on the command line resolves to UNDEFINED, never null.
				return value == null ? DEUnknown.UNDEFINED : new DEUnknown(value);
			}
		});
		DEType result = interpreter.eval(args[0]);
		System.out.println(result.toDEString().stringValue() + " (" + result.getClass().getSimpleName() + ")");
	}
}
