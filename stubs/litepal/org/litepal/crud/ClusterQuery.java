// Stand-in for LitePal's ClusterQuery: the rows matching a where(...) clause, its values bound as arguments.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions, "id", null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = DataSupport.query(modelClass, conditions, "id", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T findLast(Class<T> modelClass) {
        List<T> list = DataSupport.query(modelClass, conditions, "id DESC", "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
