/* Part of the stand-in for the app's .NET backend (see Backend): one service method, answering from the tables. */
package backend;

import java.util.Map;

@FunctionalInterface
public interface Endpoint {
    Reply handle(Map<String, String> params, Db db) throws Exception;
}
