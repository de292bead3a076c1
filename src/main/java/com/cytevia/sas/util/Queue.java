/*
 * Unbounded first-in, first-out queue shared between threads, kept in a circular array. Each
 * public method synchronizes on the queue. put wakes threads blocked in waitForObject when the
 * queue goes from empty to non-empty, and a consumer then calls get, which returns null if another
 * thread took the item first. The array grows as soon as it fills, so put never waits for space.
 */
package com.cytevia.sas.util;

public class Queue
{

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Constants
	///
	////////////////////////////////////////////////////////////////////////////////
	private static final int DEFAULT_PIPE_SIZE = 100;
	private static final double DEFAULT_INCREASE_FACTOR = 2;

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Fields
	///
	////////////////////////////////////////////////////////////////////////////////
	private Object[] m_pipe;
	/**
	 * Index of the oldest element, or -1 when the queue is empty.
	 */
	private int m_indexElement;
	/**
	 * Slot the next put writes to. It is -1 only while the array is full, and put grows the array
	 * within the same call.
	 */
	private int m_indexFree;
	private double m_increaseFactor;

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Constructors
	///
	////////////////////////////////////////////////////////////////////////////////
	public Queue()
	{
		this(DEFAULT_PIPE_SIZE);
	}

	public Queue( int pm_capacity )
	{
		if( pm_capacity < 1 )
		{
			throw new IllegalArgumentException("Queue capacity cannot be lesser than 1");
		}
		m_pipe = new Object[pm_capacity];
		m_indexElement = -1;
		m_indexFree = 0;
		m_increaseFactor = DEFAULT_INCREASE_FACTOR;
	}

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Methods
	///
	////////////////////////////////////////////////////////////////////////////////
	public synchronized int getSize()
	{
		// Example with capacity 3: head 2 and free slot 1 means items sit in slots 2 and 0, so the
		// size is 3 - 2 + 1 = 2.
		if( m_indexElement == -1 )
		{
			return 0;
		}
		else if( m_indexFree == -1 )
		{
			return m_pipe.length;
		}
		else if( m_indexElement < m_indexFree )
		{
			return m_indexFree - m_indexElement;
		}
		else
		{
			return m_pipe.length - m_indexElement + m_indexFree;
		}
	}

	public synchronized int getCapacity()
	{
		return m_pipe.length;
	}

	/**
	 * Blocks until at least one element is present but removes nothing.
	 */
	public synchronized void waitForObject() throws InterruptedException
	{
		while( m_indexElement == -1 )
		{
			this.wait();
		}
	}

	public synchronized Object get()
	{
		if( m_indexElement == -1 )
		{
			return null;
		}
		Object l_item = m_pipe[m_indexElement];
		// The slot must be cleared, because put detects fullness and get detects emptiness by
		// testing whether a slot is null.
		m_pipe[m_indexElement] = null;

		m_indexElement++;
		if( m_indexElement == m_pipe.length )
		{
			m_indexElement = 0;
		}
		// If the slot after the one just read is null, that was the last element, and the queue is
		// marked empty.
		if( m_pipe[m_indexElement] == null )
		{
			m_indexElement = -1;
		}
		return l_item;
	}

	public synchronized void put( Object pm_object )
	{
		int indexNewElement = m_indexFree;
		m_pipe[m_indexFree] = pm_object;

		m_indexFree++;
		if( m_indexFree == m_pipe.length )
		{
			m_indexFree = 0;
		}
		if( m_indexElement == -1 )
		{
			m_indexElement = indexNewElement;
			this.notifyAll();
		}
		// An occupied slot after the one written must be the head, so every slot is in use and the
		// array grows before the call returns.
		if( m_pipe[m_indexFree] != null )
		{
			m_indexFree = -1;
		}
		if( m_indexFree == -1 )
		{
			if( m_pipe.length == Integer.MAX_VALUE )
			{
				throw new IndexOutOfBoundsException("Pipe capacity cannot be increased. Maximum capacity reached.");
			}
			increaseCapacity();
		}
	}

	public synchronized void setIncreaseCapacityFactor( double pm_increaseFactor )
	{
		if( pm_increaseFactor < 2 )
		{
			throw new IllegalArgumentException("The increase capacity factor cannot be lesser than 2.");
		}
		m_increaseFactor = pm_increaseFactor;
	}

	private void increaseCapacity()
	{
		// Trace with capacity 3: after A is taken, the head is 1 (B), slot 2 holds C and slot 0
		// holds D. The new 6-slot array gets B and C from the right part, then D from the left, so
		// the head becomes 0 and the free slot 3.
		double newSize = m_pipe.length * m_increaseFactor;
		if( (newSize) > Integer.MAX_VALUE )
		{
			newSize = Integer.MAX_VALUE;
		}

		Object[] oldPipe = m_pipe;
		m_pipe = new Object[(int) newSize];

		int leftLength = m_indexElement;
		int rightLength = oldPipe.length - m_indexElement;
		System.arraycopy(oldPipe, m_indexElement, m_pipe, 0, rightLength);
		System.arraycopy(oldPipe, 0, m_pipe, rightLength, leftLength);

		m_indexElement = 0;
		m_indexFree = oldPipe.length;
	}
	
    
    
}
