package com.pelnelio.architecture;

import com.pelnelio.core.util.IStringConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * This class implements a container in which lists of objects of any type (of type T for data) can be
 * stored that are associated with an architecture.

 * An "architecture" is a configuration of hardware/software components, such as boards/chips/devtools.
 * This implementation stores "positive" and "negative" entries (via add/addAll and addNegative/addAllNegative).
 * <p>
 * <b>Negative Associations</b>
 * </p>
 * A "negative" association indicates that item is <em>not</em> intended to be part of the
 * architecture.
 *
 * <p>
 * <b>Inclusion</b>
 * </p>
 * This class allows entries of a type T to be stored for one or more architectures.  Items
 * can be followed up with operations that yield a list of items to include or exclude based on
 * architecture.  A typical use case is to add an list of items for an architecture and then
 * later be able to obtain a list of items for a sub-set of the architecture.
 * <pre>
 * For example:
 *
 *   // Populate map with positives and negatives
 *   exclusionMap.add(ArchitectureId.get("gecko(internal)"),        "file.c");
 *   exclusionMap.add(ArchitectureId.get("(series,device)"),        "file.c");
 *   exclusionMap.put(ArchitectureId.get("(series,gsdk,mcu)"),      "file.c");
 *   exclusionMap.addAll(ArchitectureId.get("(series,gsdk,demo)"),  Arrays.asList("file.c", "main.c"));
 *   exclusionMap.addNegative(ArchitectureId.get("(series,device)"), "file.c");
 *
 *   exclusionMap.getExactPositives(ArchitectureId.get("(series,device)")); // will return ["file.c"]
 *   exclusionMap.getExactPositives(ArchitectureId.get("efr32/bgm/brd-efr32-123/dev-efr32-456")); // will return null
 *</pre>
 *<p>
 * Entries are sorted by distance to ensure lowest common denominator is first in list returned.
 * </p>
 *
 * @param <T> The type of data to be stored in this map's lists.
 */
public class ArchitectureMap<T> {

    //  Private subclass used to keep track of an architecture ID for a given data object
    private static class ArchObject<U> implements IArchitectureIdContainer {

        /**
         * Pairs each data item with the architecture it was stored under, so the flattened items
         * can be ordered by that architecture's distance from the queried one.
         */
        private final U data;
        private final IArchitectureId archId;

        ArchObject(IArchitectureId archId, U data) {
            this.data = data;
            this.archId = archId;
        }

        @Override
        public IArchitectureId architectureId() {
            return this.archId;
        }

        public U data() {
            return this.data;
        }
    }

    /**
     * Selects which relation the append methods test between the query id and each stored key. Any
     * other value throws IllegalStateException.
     */
    private static final int APPEND_MODE_SUBSET   = 1;
    private static final int APPEND_MODE_SUPERSET = 2;
    private static final int APPEND_MODE_RELATIVE = 3;

    /**
     * LinkedHashMap keeps keys in first-insertion order. allArchitectures(), architectures() and
     * getPositives() rely on that order, and Collections.sort is stable, so items at equal
     * distance keep it too.
     */
    private final Map<IArchitectureId,List<T>> positiveMap = new LinkedHashMap<IArchitectureId,List<T>>();
    private final Map<IArchitectureId,List<T>> negativeMap = new LinkedHashMap<IArchitectureId,List<T>>();

    /**
     * Add a positive entry to the architecture-specific inclusion map.
     *
     * @param id the IArchitectureId for this list
     * @param value Data to add
     */
    public void add(IArchitectureId id, T value) {
        // The list is created lazily on the first add for this id. Later adds append to it, so
        // duplicate values are kept.
        List<T> list = this.positiveMap.get(id);
        if (list == null) {
            list = new ArrayList<T>();
            this.positiveMap.put(id, list);
        }
        list.add(value);
    }

    /***
     * Removes positive value, matching the id exactly
     *
     * @param id
     * @return removed value or null if architecture id is not found
     */
    public List<T> removeExactPositive(IArchitectureId id) {
        // Returns the stored list itself, which the map no longer refers to afterwards.
        if (this.positiveMap.get(id) != null) {
            return this.positiveMap.remove(id);
        }

        return null;
    }

    /**
     * Store data for an architecture in this inclusion map.
     * If data already exists, it is replaced.
     *
     * @param id the IArchitectureId for this list
     * @param value Data to add
     * @return List of items previously associated with architecture or null if architecture was not in map
     */
    public List<T> put(IArchitectureId id, T value) {
        // Unlike add, this discards any existing list for the id and stores a fresh single-item
        // list.
        List<T> newList = new ArrayList<T>();
        newList.add(value);
        return this.positiveMap.put(id, newList);
    }

    /**
     * Store a list of data items for an architecture into this inclusion map.
     * If data already exists, it is replaced.
     *
     * @param id the IArchitectureId for this list
     * @param values List of data items to associate with architecture
     * @return List of items previously associated with architecture or null if architecture was not in map
     */
    public List<T> put(IArchitectureId id, Collection<T> values) {
        // Values are copied into a new list, so later changes to the caller's collection do not
        // reach the map. A null collection makes addAll throw NullPointerException.
        List<T> newList = new ArrayList<T>();
        newList.addAll(values);
        return this.positiveMap.put(id, newList);
    }

    public boolean isEmpty() {
        // An id whose list is empty still counts, e.g. after addAll with an empty collection, so
        // the map is then not empty.
        if (this.positiveMap.isEmpty() && this.negativeMap.isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * Get all architectures in the map(negative and positive subsets)
     * @return a list of IArchiectureId objects
     */
    public List<IArchitectureId> allArchitectures() {
        // An id stored both as positive and as negative appears twice in the result.
        List<IArchitectureId> list = new ArrayList<>();
        list.addAll(this.positiveMap.keySet());
        list.addAll(this.negativeMap.keySet());

        return list;
    }

    /**
     * Adds items from a list to the existing list associated with architecture. This list
     * should not contain any items to be removed.
     *
     * @param id IArchitectureId Architecture associated with list
     * @param values List of values to add for architecture to the existing list of values
     */
    public void addAll(IArchitectureId id, Collection<T> values) {
        // Unlike put, this appends to an existing list rather than replacing it.
        List<T> list = this.positiveMap.get(id);
        if (list == null) {
            list = new ArrayList<T>();
            this.positiveMap.put(id, list);
        }
        list.addAll(values);
    }

    /**
     * Add a negative entry to the architecture-specific exclusion map.
     * This marks info not being included in an architecture.
     *
     * @param id the IArchitectureId for this list
     * @param value Data to add
     */
    public void addNegative(IArchitectureId id, T value) {
        List<T> list = this.negativeMap.get(id);
        if (list == null) {
            list = new ArrayList<T>();
            this.negativeMap.put(id, list);
        }
        list.add(value);
    }

    /**
     * Add an list of negative entries to the architecture-specific exclusion map.
     * This marks info that should not be included in an architecture.
     *
     * @param id the IArchitectureId for this list
     * @param values Data to add
     */
    public void addAllNegative(IArchitectureId id, Collection<T> values) {
        List<T> list = this.negativeMap.get(id);
        if (list == null) {
            list = new ArrayList<T>();
            this.negativeMap.put(id, list);
        }
        list.addAll(values);
    }

    /**
     * Get all architectures for which data is marked as being excluded
     * @return array of architectures
     */
    public IArchitectureId[] negativeArchitectures() {
        // The array is a snapshot; later additions are not reflected in it.
        return this.negativeMap.keySet().toArray(new IArchitectureId[0]);
    }

    /**
     * Get all architectures for which data is marked as being included
     *
     * @return an array of IArchiectureId objects
     */
    public IArchitectureId[] architectures() {
        return this.positiveMap.keySet().toArray(new IArchitectureId[0]);
    }

    /**
     * Get inclusion entries for specific architecture
     *
     * @return list of data to be included in architecture
     */
    public List<T> getExactPositives(IArchitectureId id) {
        // Returns the map's own list, not a copy, so changing it changes the map. Returns null if
        // the id was never added.
        return this.positiveMap.get(id);
    }

    /***
     * Get the positive items of a relative (subset or superset) of the architecture.
     * If several relatives are stored, the items of the last one in the map are returned.
     *
     * @param id - architecture to match against
     * @return List of data items for a relative architecture, or empty list if no match
     */
    public List<T> getPositives(IArchitectureId id) {
        List<T> positives = new ArrayList<>();

        // Every key is tested, so a relative added later hides one added earlier. The list
        // returned on a match is the map's own list; with no match it is a new empty list.
        for (IArchitectureId k : this.positiveMap.keySet()) {
                if (k.isRelativeOf(id)) {
                        positives = this.positiveMap.get(k);
                }
        }

        return positives;
    }

    /**
     * Superset keys are all stored under the query id, so only the last matching superset in
     * insertion order remains there. Subset keys keep their own key.
     */
    public Map<IArchitectureId,List<T>> getPositivesMap(IArchitectureId id) {
        Map<IArchitectureId,List<T>> map = new HashMap<IArchitectureId,List<T>>();

        for (IArchitectureId k : this.positiveMap.keySet()) {
            if (k.isSupersetOf(id)) {
                map.put(id,this.positiveMap.get(k));
            } else if (k.isSubsetOf(id)) {
                map.put(k,this.positiveMap.get(k));
            }
        }

        return map;
    }

    /**
     * Get exclusion entries for specific architecture
     *
     * @return list of values to be excluded in architecture that match the given architecture
     */

    public List<T> getExactNegatives(IArchitectureId id) {
        return this.negativeMap.get(id);
    }

    /**
     * Sorts the given list in place by distance from id, then drops the architecture and returns
     * only the data items in that order.
     */
    private List<T> sort(List<ArchObject<T>> list,
                         IArchitectureId id,
                         boolean increasingDistance) {
        Collections.sort(list,new DistanceComparator(id,increasingDistance));
        List<T> returnList = new ArrayList<T>();
        for (ArchObject<T> ao : list) {
            returnList.add(ao.data());
        }
        return returnList;
    }

    /**
     * Get the entries for any ancestors or descendants of the given architecture id. Directly
     * related value entries are returned first, ordered from lowest to highest distance In this
     * context, lowest distance means find architecture in the hierarchy that include the given
     * architecture (or tighter).
     *
     * For example, if architecture were gecko(internal), insert gecko(internal) data first, then
     * (series,gen,mgm,comm), then (series,gen,mgm), (series,gsdk) and (series,gen) - d
     * escending order of distance in hierarchy.
     *
     * @param id Architecture to find relatives for
     * @return list of data sorted by lowest distance between root and given id
     */
    public List<T> getDataForRelativesOf(IArchitectureId id) {
        return getDataForRelativesOf(id, true);
    }

    /**
     * Get the data for any ancestors or descendants of the given architecture id. This
     * may be sorted in ascending order of distance from root or the given architecture
     * id (see {@link #getDataForRelativesOf(IArchitectureId, boolean)}). Directly related value
     * entries are returned first.
     *
     * @param id Architecture to find relatives for
     * @param increasingDistance
     *       true to insert data in order of lower to higher distance from root
     *
     * @return list of data sorted by desired order of distance from root
     *
     */
    public List<T> getDataForRelativesOf(IArchitectureId id, boolean increasingDistance) {
        // Positives are appended before negatives, so the stable sort keeps positives ahead of
        // negatives at equal distance.
        List<ArchObject<T>> list = new ArrayList<ArchObject<T>>();
        appendPositivesTo(list, id, APPEND_MODE_RELATIVE);
        appendNegativesTo(list, id, APPEND_MODE_RELATIVE);

        return sort(list, id, increasingDistance);
    }

    /**
     * Get the data for an architecure and its subsets. Subsets are inserted in order of
     * increasing distance from root. That is, directly related values are inserted first,
     * then values less directly related.
     *
     * @param id Architecture to find subsets for and itself; use null to include only ANY entries.
     * @return list of data for architecture and subsets
     */
    public List<T> getDataForSubsetsOf(IArchitectureId id) {
        return getDataForSubsetsOf(id, true);
    }

    /**
     * Get the data for an architecure and its subsets. Subsets, if returned, will be inserted
     * in ascending or descending order of distance to the root (see {@link #getDataForRelativesOf(IArchitectureId, boolean)},
     * based on the specifying parameter. Directly related values are returned first, regardless of
     * direction specified.
     *
     * @param id Architecture to find subsets for
     * @param increasingDistance
     *  true to insert subsets in ascending order of distance, false otherwise
     *
     * @return list of data for archtiecture and subset architectures
     */
    public List<T> getDataForSubsetsOf(IArchitectureId id, boolean increasingDistance) {
        List<ArchObject<T>> list = new ArrayList<ArchObject<T>>();
        appendPositivesTo(list, id, APPEND_MODE_SUBSET);
        appendNegativesTo(list, id, APPEND_MODE_SUBSET);

        return sort(list, id, increasingDistance);
    }

    /**
     * Get the data for the architecture that most tightly follows the given one.
     *
     * @param id Architecture to find subsets for; use null to include only ANY entries.
     * @return data for architecture that is the super or subset of given one, or null if none found
     */
    public T getBestDataForSubsetsOf(IArchitectureId id) {
        return getBestDataForSubsetsOf(id, true);
    }

    /**
     * Get the data for the architecture that either is a subset of the given or whose
     * subsets the given architecture belongs. If the boolean parameter is true,
     * search is for ancestor architecture that most tightly follows the given one.
     * If the paramter is false, searches for ancestor architecture whose subsets
     * are closest to the given one. If {@link #getDataForSubsetsOf(IArchitectureId, boolean)}
     * is empty, null is returned.
     *
     * @param id Architecture to find subsets for; use null to include only ANY entries.
     * @param increasingDistance
     *  true to find relative closest to given one, false to find one whose subsets are closest.
     * @return data for architecture that is the super or subset of given one
     */
    public T getBestDataForSubsetsOf(IArchitectureId id, boolean increasingDistance) {
        List<T> list = getDataForSubsetsOf(id, increasingDistance);
        // An empty result gives null, so a null return does not tell "no match" apart from a
        // stored null item.
        if (list.isEmpty()) return null;
        return list.get(0);
    }

    /**
     * Get the data for an architecure and its supersets.
     *
     * @param id Architecture to find supersets for; null will bring in only ANY relatives.
     * @return list of data for architecture and all its supersets
     */
    public List<T> getDataForSupersetsOf(IArchitectureId id) {
        return getDataForSupersetsOf(id, true);
    }

    /**
     * Get the data for an architecure and its supersets. Supersets, if
     * returned, will be inserted in ascending or descending order based on the
     * specified parameter. Directly related values are returned first,
     * regardless of direction specified.
     *
     * @param id Architecture to find supersets for
     * @param increasingDistance
     * true to insert in order of lower distance from root, false otherwise
     *
     * @return list of data for architecture and its supersets.
     */
    public List<T> getDataForSupersetsOf(IArchitectureId id, boolean increasingDistance) {
        List<ArchObject<T>> list = new ArrayList<ArchObject<T>>();
        appendPositivesTo(list, id, APPEND_MODE_SUPERSET);
        appendNegativesTo(list, id, APPEND_MODE_SUPERSET);

        return sort(list, id, increasingDistance);
    }

    /**
     * Get the data for the best architecture that is a superset of the given one.
     * 'best' means the first entry of {@link #getDataForSupersetsOf(IArchitectureId)}, or null if none found.
     *
     * @param id Architecture to find supersets for; null will bring in only ANY relatives.
     * @return best matching architecture data or null if none found
     */
    public T getBestDataForSupersetsOf(IArchitectureId id) {
        // Always uses increasing distance; there is no overload taking the direction.
        List<T> list = getDataForSupersetsOf(id);
        if (list.isEmpty()) return null;
        return list.get(0);
    }

    private void appendNegativesTo(List<ArchObject<T>> list,
                                   IArchitectureId id,
                                   int appendMode) {
        for (IArchitectureId k : this.negativeMap.keySet()) {
            boolean isIncluded;

            // The mode tests and null handling are the same as in appendPositivesTo.
            switch (appendMode) {
                case APPEND_MODE_SUBSET:
                    isIncluded = (id == null)?false:id.isSupersetOf(k);
                    break;

                case APPEND_MODE_SUPERSET:
                    isIncluded = (k == null)?false:k.isSupersetOf(id);
                    break;

                case APPEND_MODE_RELATIVE:
                    isIncluded = (id == null)?false:id.isRelativeOf(k);
                    break;

                default:
                    throw new IllegalStateException("Invalid append mdoe: " + appendMode);
            }
            if (isIncluded) {
                List<T> listInMap = this.negativeMap.get(k);
                if (listInMap != null) {
                    for (T t : listInMap) {
                        list.add(new ArchObject<T>(k, t));
                    }
                }
            }
        }
    }

    private void appendPositivesTo(List<ArchObject<T>> list,
                                   IArchitectureId id,
                                   int appendMode) {
        for (IArchitectureId k : this.positiveMap.keySet()) {
            boolean isIncluded;

            // A null query id matches no key in SUBSET and RELATIVE modes. In SUPERSET mode a null
            // key never matches, while a null id is passed on to isSupersetOf.
            switch (appendMode) {
                case APPEND_MODE_SUBSET:
                    isIncluded = (id == null)?false:id.isSupersetOf(k);
                    break;

                case APPEND_MODE_SUPERSET:
                    isIncluded = (k == null)?false:k.isSupersetOf(id);
                    break;

                case APPEND_MODE_RELATIVE:
                    isIncluded = (id == null)?false:id.isRelativeOf(k);
                    break;

                default:
                    throw new IllegalStateException("Invalid append mdoe: " + appendMode);
            }
            if (isIncluded) {
                List<T> listInMap = this.positiveMap.get(k);
                if (listInMap != null) {
                    for (T t : listInMap) {
                        // Each item is wrapped with the key it was stored under, not the query id,
                        // so distance is measured from its own architecture.
                        list.add(new ArchObject<T>(k, t));
                    }
                }
            }
        }
    }

    /**
     * Read data into this map from a given file.
     * The expected format is key=value where key can be any string starting with the given
     * key. If the key contains a '(' and a ')', the intervening string will be
     * used to stored the value in an architecture in the map.
     *
     * @param f File to read data from
     * @param key Prefix of key for valid key/values to read
     * @param converter String converter to convert value to type T, may not be null
     * @throws IOException if an error occurs reading property file
     * @throws ParseException if an error occurs parsing either the architecture or value entries
     */
    public void readFromFile(File f, String key, IStringConverter<T> converter)
        throws IOException, ParseException {
        // The stream is closed in finally whether load or parsing succeeds or throws. Entries
        // added before a failure stay in the map.
        FileInputStream fis = null;
        Properties p = new Properties();
        try {
            fis = new FileInputStream(f);
            p.load(fis);
            populateFromProperties(p, key, converter);
        } finally {
            if (fis != null) fis.close();
        }
    }

    private void populateFromProperties(Properties p, String key, IStringConverter<T> converter)
        throws IOException, ParseException {
        IArchitectureId archId;

        // Properties is a Hashtable, so keys are visited in no defined order. Items for the same
        // architecture may therefore be added in any order.
        for (Object propKey : p.keySet()) {
            if (!(propKey instanceof String)) continue;

            // Matching uses the trimmed key, but the value is read with the untrimmed one, which
            // is how Properties stored it.
            String pk = ((String) propKey).trim();
            // This is a prefix match. With key "files": "files(series,device)" stores under
            // "series,device", "files" stores under ANY, and "filesX" throws IOException.
            if (pk.startsWith(key)) {
                if (pk.contains("(") && pk.contains(")")) {
                    // The first '(' and the first ')' are used, and text after ')' is ignored. A
                    // key where ')' comes before '(' makes substring throw
                    // StringIndexOutOfBoundsException.
                    int open = pk.indexOf("(");
                    int close = pk.indexOf(")");
                    String arch = pk.substring(open + 1, close);
                    archId = ArchitectureId.get(arch);
                } else if (pk.equals(key)) {
                    archId = ArchitectureId.ANY;
                } else {
                    throw new IOException("Invalid key format: " + pk);
                }
                String value = p.getProperty((String) propKey);
                // A ParseException from the converter propagates; entries read before it remain
                // added.
                T t = converter.convert(value);
                add(archId, t);
            }
        }
    }

}
