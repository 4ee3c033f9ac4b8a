package com.pelnelio.architecture;

import com.ember.workbench.board.BoardType;
import com.ember.workbench.board.BoardTypeModel;
import com.ember.workbench.board.IBoardType;
import com.ember.workbench.chip.ChipModel;
import com.ember.workbench.chip.ChipModifierType;
import com.ember.workbench.chip.IChipModifier;
import com.ember.workbench.chip.SpecificChip;
import com.ember.workbench.devtool.DevtoolModel;
import com.ember.workbench.devtool.IDevtool;
import com.pelnelio.architecture.compatibility.ArchitectureCompatibilityProvider;
import com.pelnelio.java.utils.TextUtils;
import com.pelnelio.java.utils.extension.Extension;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Model for architecture extensions
 */
public class ArchitectureModel {

    /**
     * Extension point whose elements ArchitectureReader turns into architectures, creators and
     * aliases.
     */
    private static final String ARCHITECTURE_EXTENSION_ID
        = "com.pelnelio.foundation.architecture.architecture";

    private final AliasMap aliasMap = new AliasMap();
    /**
     * Keyed by architecture id string. It also serves as a cache: architecture(String) stores
     * every id it resolves, including aliases and parsed token lists. Synchronized, as several
     * threads may resolve ids at once; iterating it takes its lock.
     */
    private final Map<String,IArchitecture> archs = Collections.synchronizedMap(new HashMap<String,IArchitecture>());
    /**
     * Orders ids by the natural order of their id() strings.
     */
    private static Comparator<IArchitectureId> idComparator =
            (IArchitectureId o1, IArchitectureId o2) -> o1.id().compareTo(o2.id());


    /**
     * Holder idiom: the model is built on the first call to instance(), and JVM class
     * initialisation runs that exactly once and publishes it to all threads.
     */
    private static class LazyInstantiator {
        private static final ArchitectureModel instance = new ArchitectureModel();
    }

    private ArchitectureModel() {
        super();
        // ANY is registered first, so an extension that contributes the same id replaces it.
        this.archs.put(ArchitectureId.ANY.id(), new ChipArchitecture());
        ArchitectureReader r = new ArchitectureReader();
        Stream<ArchitectureExtension> stream = Extension.instance().extensions(ARCHITECTURE_EXTENSION_ID, r);
        stream.forEach( ex ->
        {
            switch(ex.type()) {
                case CREATOR: {
                    IArchitectureCreator c = ex.creator();
                    List<IArchitectureId> architectures = c.architectureIds();
                    if (architectures != null) {
                        for (IArchitectureId aid : architectures) {
                            IArchitecture a = c.createArchitecture(aid);
                            if (a != null) {
                                // Creator architectures are keyed by aid.toString(), whereas
                                // contributed ones use ex.id(). A null architecture from the
                                // creator is not stored.
                                archs.put(aid.toString(), a);
                            }
                        }
                    }

                    List<IArchitectureId> aliases = c.aliases();
                    if(aliases != null) {
                        for (IArchitectureId aid : aliases) {
                            IArchitectureId resolvesTo = c.resolvesTo(aid);
                            // Skipping self-aliases keeps architecture(String) from recursing on
                            // the same id forever.
                            if (resolvesTo != null && !aid.id().equals(resolvesTo.id())) {
                                aliasMap.put(aid.id(), resolvesTo.id());
                            }
                        }
                    }
                    break;
                }
                case ARCHITECTURE: {
                    this.archs.put(ex.id(), ex.architecture());
                    break;
                }
                case ALIAS: {
                    aliasMap.put(ex.alias(), ex.resolvesTo());
                    break;
                }
                default: {
                    //Can't get here
                    break;
                }
            }
        });
    }

    /**
     * @param regexPattern pattern the aliases have to match
     * @return a list of aliases matching the regex pattern
     */
    public List<IArchitectureId> aliases(String regexPattern) {
        List<String> list = this.aliasMap.aliasesThatMatchPattern(regexPattern);

        return list.stream().map(s -> ArchitectureId.get(s))
                .sorted(idComparator)
                .collect(Collectors.toList());
    }

    /**
     * Get the implying architecture aliases for the specific alias
     * @param aliasValue - Specific alias to lookup
     *
     * @return an list of architecture aliases(String) that are implied by aliasValue
     */
    public List<String> reverseAliasLookup(String aliasValue) {
        return this.aliasMap.reverseLookup(aliasValue);
    }

    /**
     * Get all architecure aliases
     * @return a sorted list of architecture IDs (mapped aliases)
     */
    public List<IArchitectureId> aliases() {
        List<IArchitectureId> list = new ArrayList<>();

        for (String s: this.aliasMap.keySet()) {
            list.add(ArchitectureId.get(s));
        }

        Collections.sort(list,idComparator);

        return list;
    }

    /**
     * Static factory method to retrieve the singleton factory
     *
     * @return the architecture model
     */
    public static ArchitectureModel instance() {
        return LazyInstantiator.instance;
    }

    /**
     * Resolution order: cached entry, then alias target, then parsing the id into board, devtool
     * and chip tokens.
     */
    private IArchitecture architecture(String id) throws ParseException {
        IArchitecture a = this.archs.get(id);

        if (a == null) {
            //Alias?
            if (!this.aliasMap.containsKey(id)) {
                String[] tokens;
                if (id.contains(SpecificChip.TOKEN_SEPARATOR)) {
                    // Pattern.quote makes split treat the separator literally, not as a regex.
                    tokens = id.split(Pattern.quote(SpecificChip.TOKEN_SEPARATOR));
                }
                else {
                    tokens = new String[] { id };
                }

                List<SpecificChip> chipList = new ArrayList<>();
                List<SpecificChip> impliedChipList = new ArrayList<>();
                List<IBoardType> boardList = new ArrayList<>();
                List<IDevtool> toolchains = new ArrayList<>();

                StringBuilder archName = new StringBuilder();
                String sep = "";

                for (String token : tokens) {

                    String actualToken = token;

                    // Each token is resolved through one alias lookup only.
                    if (this.aliasMap.containsKey(token)) {
                        actualToken = this.aliasMap.get(token);
                    }

                    // Each token is tried as a board, then as a devtool, then as a chip. If
                    // ChipModel rejects it, the ParseException leaves this method and nothing is
                    // cached.
                    IBoardType bt = BoardTypeModel.instance().get(actualToken);
                    if (bt != null && !bt.equals(BoardType.UNKNOWN)) { // Special case of UNKNOWN board means the architecture is unresolved
                        boardList.add(bt);
                        if (bt.supportedChips() != null) {
                            for (SpecificChip sc : bt.supportedChips()) {
                                // Chips of the boards are only used if no chip is given explicitly.
                                impliedChipList.add(sc);
                            }
                        }
                    } else {
                        IDevtool tc = DevtoolModel.instance().getDevtool(actualToken);
                        if (tc != null) {
                            toolchains.add(tc);
                        } else {
                            SpecificChip sc = ChipModel.instance().create(actualToken); // throws ParseException
                            chipList.add(sc);
                            archName.append(sep).append(sc.label());
                            sep = ", ";
                        }
                    }
                }
                // Board-implied chips are used only when no token named a chip. Given a board plus
                // an explicit chip, only the explicit chip is kept.
                if (chipList.isEmpty()) {
                    for (SpecificChip sc: impliedChipList) {
                        chipList.add(sc);
                    }
                }
                a = new ChipArchitecture(chipList, boardList, toolchains);
                // Cached under the full id string, so later lookups skip parsing.
                this.archs.put(id, a); // save new reference in map
            }
            else{
                //This is an alias
                a= this.architecture(this.aliasMap.get(id));
                // The alias is cached to the same object as its target.
                this.archs.put(id, a);
            }
        }
        if (a == null) {
            throw new ParseException("Unknown architecture: " + id, -1);
        }
        return a;
    }

    /**
     * Returns the IArchitecture object for the given ID, including aliased IDs. Architectures
     * not yet in this model are created from the tokens of the ID and stored.
     *
     * @param id - An IArchitectureId to look for.
     * @return The IArchitecture object for the given ID, or null if the ID is null or can't be resolved.
     */
    public IArchitecture architecture(IArchitectureId id) {
        if ((id == null) || (id.toString() == null)) {
            return null;
        }

        // Any exception, including ParseException for an unknown chip token, is reported as null.
        try {
            return architecture(id.toString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the list of IArchitectureId objects registered in this model
     */
    public List<IArchitectureId> allArchitectureIds() {
        List<IArchitectureId> ids = new ArrayList<>();
        synchronized (this.archs) {
            for (String id : this.archs.keySet()) {
                ids.add(ArchitectureId.get(id));
            }
        }
        return ids;
    }

    /**
     * @return an array of all IArchitecture objects registered in this model. If there are no
     * 				registered architectures, and empty array is returned.
     */
    public IArchitecture[] allArchitectures() {
        return this.archs.values().toArray(new IArchitecture[0]);
    }

    /**
     * Get the radio chip named in this architecure. If the radio chip has a radio chip
     * modifier, the radio chip of the architecture named by that modifier is returned.
     *
     * @param id IArchitectureId of architecture to query
     * @return radio chip used with the given architecure, or null if none found
     */
    public SpecificChip getRadioChip(IArchitectureId id) {
        IArchitecture a = architecture(id);
        if (a == null) return null;

        // Only the first radio chip is considered. If it has a RADIO_CHIP modifier, the modifier
        // name with '-' replaced by '~' is resolved as another architecture id, e.g. "x-y" becomes
        // "x~y".
        for (SpecificChip c : a.chips()) {
            if (c.chip().type().isRadioChip()) {
                for (IChipModifier m : c.modifiers()) {
                    if (m.type() == ChipModifierType.RADIO_CHIP) {
                        String radioMod = m.name();
                        IArchitectureId radioArch = ArchitectureId.get(radioMod.replace('-', '~'));
                        return instance().getRadioChip(radioArch);
                    }
                }
                return c;
            }
        }
        return null;
    }

    /**
     * Get the target chip of the architecture, which is the first chip in its list of chips.
     *
     * @param id
     *					IArchitectureId of architecture to query
     * @return the target chip for the part, or null if architecture is invalid or has no chips
     */
    public SpecificChip getTargetChip(IArchitectureId id) {
        IArchitecture a = architecture(id);
        if (a == null) return null;

        // Assumes chips() never returns null.
        SpecificChip[] chips = a.chips();
        if (chips.length > 0)
            return chips[0];

        return null;
    }

    /**
     * @param id
     * @return the devtool(s) used for the specified architecture, or an empty array if the architecture is invalid.
     */
    public IDevtool[] getDevtools(IArchitectureId id) {
        IArchitecture a = architecture(id);
        if (a == null) return new IDevtool[0];

        return a.devtools();
    }

    /**
     * @param id
     * @return the board for the specified architecture.
     */
    public IBoardType getTargetBoard(IArchitectureId id) {
        IArchitecture a = architecture(id);
        if (a == null) return null;

        IBoardType[] boards = a.boards();
        if (boards.length > 0)
            return boards[0];

        return null;
    }

    /**
     * @param id
     * @return Does the given architecture id exist in the map?
     */
    public boolean hasArchitecture(String id) {
        return this.archs.containsKey(id);
    }

    /**
     * Get a string of chip names associated with the given architecture id.
     *
     * @param id
     * 	IArchitectureId of Architecture or null if unknown
     * @return string, or null if the architecture is unknown
     */
    public String description(IArchitectureId id) {
        IArchitecture ra = architecture(id);
        if (ra == null) return null;

        return TextUtils.catenateStrings(ra.chips(), ",", c -> c.label());
    }

    public IStudioCompatibilityProvider compatibilityProvider(IArchitectureId id) {
        return new ArchitectureCompatibilityProvider(id);
    }

    /**
     * Construct a new Architecture ID from the specified IArchitectureID and
     * modify a chip modifier on an existing chip. If no chip is found with the
     * specified chipId, or nothing is changed, then the same id is returned.
     *
     * @param id
     * @param chipId
     *            - ID of chip within architecture to change
     * @param modifierType
     *            - Type of modifier to change
     * @param name
     *            - Name of new modifier or null to remove
     * @param firstChipOnly
     *            - true to modify only the first matching chip
     * @return the updated IArchitectureId, or the original id if no changes
     */
    public IArchitectureId modifyChipInArchitectureId(final IArchitectureId id, final String chipId,
            final ChipModifierType modifierType, final String name, final boolean firstChipOnly) {

        // Every chip is copied into a new SpecificChip, so the cached architecture is never
        // altered. A new id is built only when chipModified is set, and it uses just the first
        // board.
        boolean chipModified = false;

        IBoardType board = getTargetBoard(id);
        IDevtool[] devtool = getDevtools(id);
        List<SpecificChip> chips = new ArrayList<SpecificChip>();
        IArchitecture architecture = architecture(id);

        if (architecture != null) {
            if (architecture != null && architecture.chips() != null) {
                for (SpecificChip chip : architecture.chips()) {
                    List<IChipModifier> chipModifiers = new ArrayList<IChipModifier>(Arrays.asList(chip.modifiers()));
                    SpecificChip specificChip = new SpecificChip(chip.chip(),
                            chipModifiers.toArray(new IChipModifier[0]));

                    // With firstChipOnly, chips after the first modified one are copied unchanged.
                    if (!(firstChipOnly && chipModified)) {
                        // Chip ids are compared ignoring case.
                        if (chip.chip().id().equalsIgnoreCase(chipId)) {
                            IChipModifier oldModifier = specificChip.modifierByType(modifierType);
                            IChipModifier newModifier = ChipModel.findModifier(chip.chip(), modifierType, name);

                            if (name == null) {
                                chipModifiers.remove(oldModifier);
                                specificChip = new SpecificChip(chip.chip(), chipModifiers.toArray(new IChipModifier[0]));
                                chipModified = true;
                            } else if (newModifier != null) {
                                if (!newModifier.equals(oldModifier)) {
                                    chipModifiers.remove(oldModifier);
                                    chipModifiers.add(newModifier);
                                    specificChip = new SpecificChip(chip.chip(),
                                            chipModifiers.toArray(new IChipModifier[0]));
                                    chipModified = true;
                                }
                            }
                        }
                    }

                    chips.add(specificChip);
                }
            }
        }

        if (chipModified) {
            return ArchitectureId.create(board, devtool, chips.toArray(new SpecificChip[0]));
        } else {
            return id;
        }
    }

}
