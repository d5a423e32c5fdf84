/*
 * Pairs the set of files extracted from a JAR with a use count; JarAuthenication keys these by
 * destination directory, adds one per repeat extraction, and deletes the directory when a count of
 * one is released.
 */
package com.cl.bdj.jar;

import java.util.HashSet;

/**
 * JarFileReference
 */
class JarFileReference {

    private HashSet fileSet;
    private Integer refCount;
    
    /**
     * A count of zero is treated by extractJar and deleteExtracted as unreferenced.
     */
    public JarFileReference()
    {
        fileSet = new HashSet();
        refCount = new Integer(0);
    }

    public JarFileReference(HashSet fs, Integer rc)
    {
        fileSet = fs;
        refCount = rc;
    }    
     
    public void setFileSet(HashSet v)
    {
        fileSet = v;
    }
    
    public void setRefCount(int v)
    {
        refCount = new Integer(v);
    }

    public HashSet getFileSet()
    {
        return fileSet;
    }

    public Integer getRefCount()
    {
        return refCount;
    }

}
