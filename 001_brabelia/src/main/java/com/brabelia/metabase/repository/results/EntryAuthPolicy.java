package com.brabelia.metabase.repository.results;

/**
 * This class represents a distinct entry authpolicy for a particular node in the repository.
 */
public class EntryAuthPolicy {

    /**
     * The fields are public and mutable. Each bit is kept as the char passed in, with no checking
     * of its value.
     */
    public String policyName;
    
    public char createBit;
    
    public char readBit;
    
    public char updateBit;
    
    public char deleteBit;
    
    /**
     * Constructor for EntryAuthPolicy.
     * @param policyName
     * @param createBit
     * @param readBit
     * @param updateBit
     * @param deleteBit
     */
    public EntryAuthPolicy(String policyName, char createBit, char readBit, char updateBit, char deleteBit) {
        this.policyName = policyName;
        this.createBit = createBit;
        this.readBit = readBit;
        this.updateBit = updateBit;
        this.deleteBit = deleteBit;
    }

}
