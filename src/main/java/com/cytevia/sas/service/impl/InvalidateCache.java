package com.cytevia.sas.service.impl;

/**
 * <b>Invalidate cache interface</b>
 * 
 */
public interface InvalidateCache
{
  void invalidate();
}
