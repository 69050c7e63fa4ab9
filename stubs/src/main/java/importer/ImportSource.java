// Stands in for the Importer plugin's source: a plugin whose player records can be imported.
package importer;

import java.util.List;

public interface ImportSource {

    List<ImportRecord> getRecords();
}
