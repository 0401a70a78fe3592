package ZalvoVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a cache table that a cache transaction writes.
 */
public class ChangeSet {
	public List<ColumnChange> columns = new ArrayList<ColumnChange>();
}
