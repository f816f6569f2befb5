package com.brabelia.repository;

import com.brabelia.repository.exception.ShreddingException;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * Notified once a metamodel Resource has been shredded; throwing ShreddingException reports a
 * failure back to the caller.
 */
public interface IShredderListener {

    /**
     * Receive notification that the specified Resource has been shredded.
     * @param theMetamodel the Resource that has been shredded
     * @throws com.brabelia.repository.exception.ShreddingException if problem occurs in this method
     */
    void metamodelShredded(final Resource theMetamodel) throws ShreddingException;
}
