package com.cytevia.sas.event;

import com.cytevia.sas.util.StringTools;
import com.cytevia.sas.util.Time;
import com.cytevia.sas.util.Util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.logging.Level;

/**
 * An event takes its id from its class name and copies its text, severity and flags from the event
 * definition when it is constructed.
 */
public class Event
{
    public final static String FILE_PREFIX = "Event";
    public final static String ID_PREFIX = "SIDE-";

    private static String NONE = "<none>";
    private Time m_time;
    private String m_id;
    private String m_message;
    private String m_shortMessage;
    private String m_category;
    private String m_recommandedAction;
    private boolean m_isAlarm;
    private boolean m_isIgnored;
    private Level m_severity;
    private String m_hostAddress;
    private String m_userName;
    private String m_userZone;
    private String m_sessionId;
    private String m_applicationId;
    private String m_moduleId;
    private String m_source;
    private String m_causeId;
    private Throwable m_cause; // a failure like an exception which can cause thre event
    private Throwable m_stackTrace; // a source stack trace
    private Object m_internalGroupReference;
    private int m_threadId;
    private int m_sourceStackDepth;
    private String[] m_params;

    /**
     * Constructor (the Id extracted from the classname)
     * The class name must be in the following format:
     * 'Event'<suffix>.
     * The suffix is used as an Id and it identifies
     * the event and its text and severity defined in
     * the event definition.
     * It constructs the entity without message parameters and without the cause.
     */
    protected Event()
    {
        this(null, null);
    }


    /**
     * It constructs the entity with specified message parameters
     * and without the cause.
     */
    protected Event(String[] pm_params)
    {
        this(pm_params, null);
    }


    /**
     * It constructs the entity with specified message parameters
     * and the cause of event.
     * The stack trace is required as far as it is set in the
     * event configuration file.
     * The event invokes the stack trace end extracts source for
     * the defined stack depth.
     */
    protected Event(String[] pm_params, Throwable pm_cause)
    {
        this(pm_params, pm_cause, 0);
    }


    /**
     * It constructs the entity with specified message parameters
     * and the cause of event.
     * The stack trace is required as far as is set in the
     * event configuration file.
     * The event invokes the stack trace end extracts source for
     * the defined stack depth.
     */
    protected Event(String[] pm_params, Throwable pm_cause, int pm_sourceStackDepth)
    {
        // This runs first, so a wrongly named subclass throws before any other field is set.
        m_id = extractId();
        m_params = pm_params;
        m_time = new Time();
        m_sourceStackDepth = pm_sourceStackDepth;
        // This must follow the assignment of m_sourceStackDepth, because getSource reads it.
        m_source = getSource();
        m_hostAddress = extractHostAddress();
        m_cause = pm_cause;
        if (m_cause != null)
            m_causeId = getFormattedCauseId();
        // This is the thread's hash code, which is not guaranteed to be unique.
        m_threadId = Thread.currentThread().hashCode();
        try
        {
            EventDefinition definition = new EventDefinition(m_id);
            m_message = StringTools.formatString(definition.getMessage(), m_params);
            m_shortMessage = definition.getShortMessage();
            m_isAlarm = definition.isAlarm();
            m_isIgnored = definition.isIgnored();
            m_severity = definition.getSeverity();
            m_category = definition.getCategory();
            m_recommandedAction = definition.getRecommendedAction();
            if (definition.isStackTraceRequired())
            {
                // Captures the stack at construction for getFormattedStackTrace.
                m_stackTrace = new Throwable();
            }

            EventAttributeFinder attributeFinder = EventAttributeFinderFactory.create();
            // The factory returns null when the finder cannot be created, and the user and session
            // attributes then stay null.
            if (attributeFinder != null)
            {
                m_userName = attributeFinder.getActiveUserName();
                m_userZone = attributeFinder.getActiveUserZone();
                m_sessionId = attributeFinder.getActiveSessionId();
                m_applicationId = attributeFinder.getActiveApplicationId();
                m_moduleId = attributeFinder.getActiveModuleId();
            }
        }
        catch (Exception e)
        {
            // Fields assigned before the failure keep their values, and the rest stay null or
            // false.
            m_severity = Severity.SEVERE; // we cannot determine so set maximum severity
            e.printStackTrace();
        }
    }


    private String extractId()
    {
        String classFullname = this.getClass().getName();
        // For example "pkg.EventSysm1023" yields the suffix "Sysm1023" and the id "SIDE-SYSM1023".
        String className = classFullname.substring(classFullname.lastIndexOf(".") + 1);
        if (!className.startsWith(Event.FILE_PREFIX))
        {
            throw new IllegalArgumentException(
                new StringBuffer()
                    .append("The event class (")
                    .append(classFullname)
                    .append(") name is invalid.")
                    .toString());
        }
        return new StringBuffer(ID_PREFIX)
            .append(className.substring(Event.FILE_PREFIX.length()).toUpperCase())
            .toString();
    }


    private String extractHostAddress()
    {
        try
        {
            return InetAddress.getLocalHost().getHostAddress();
        }
        catch (UnknownHostException e)
        {
        }

        // Null is returned when the local host cannot be resolved.
        return null;
    }


    /**
     * The unique identifier of the event.
     */
    public String getId()
    {
        return m_id;
    }


    /**
     * The message defined in the event definition for the class.
     * The message can contain text parameters as well
     * as the class can substitute parameters by values defined
     * during the event call.
     */
    public String getMessage()
    {
        return m_message;
    }


    /**
     * Each call loads the definition for the locale again. On failure the stack trace is printed
     * and null is returned, as in the other locale getters.
     */
    public String getMessage(Locale pm_locale)
    {
        String message = null;
        try
        {
            message = StringTools.formatString(
                EventDefinitionResource.getDefinition(m_id, pm_locale).getMessage(), m_params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return message;
    }


    public String getShortMessage()
    {
        return m_shortMessage;
    }


    public String getShortMessage(Locale pm_locale)
    {
        String shortMessage = null;
        try
        {
            shortMessage = EventDefinitionResource.getDefinition(m_id, pm_locale).getShortMessage();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return shortMessage;
    }


    public String getRecommandedAction()
    {
        return m_recommandedAction;
    }


    public String getRecommandedAction(Locale pm_locale)
    {
        String recommandedAction = null;
        try
        {
            recommandedAction = EventDefinitionResource.getDefinition(m_id, pm_locale).getRecommendedAction();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return recommandedAction;
    }


    public String getCategory()
    {
        return m_category;
    }


    public String getCategory(Locale pm_locale)
    {
        String category = null;
        try
        {
            category = EventDefinitionResource.getDefinition(m_id, pm_locale).getCategory();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return category;
    }


    /**
     * Returns true or false according to the class
     * definition.
     */
    public boolean isAlarm()
    {
        return m_isAlarm;
    }


    public boolean isIgnored()
    {
        return m_isIgnored;
    }


    public Level getSeverity()
    {
        return m_severity;
    }


    public String getHostAddress()
    {
        return m_hostAddress;
    }


    /**
     * Returns the user name logged at the time of this
     * event occurrence.
     */
    public String getUserName()
    {
        return m_userName;
    }


    /**
     * Returns the user zone logged at the time
     * of the event occurrence.
     */
    public String getUserZone()
    {
        return m_userZone;
    }


    /**
     * Returns session Id during which the event occurred.
     */
    public String getSessionId()
    {
        return m_sessionId;
    }


    /**
     * Returns application Id during which the event occurred.
     */
    public String getApplicationId()
    {
        return m_applicationId;
    }


    /**
     * Returns module Id during which the event occurred.
     */
    public String getModuleId()
    {
        return m_moduleId;
    }


    /**
     * Returns cause Id which is linked to Cause to the event.
     */
    public String getCauseId()
    {
        return m_causeId;
    }


    /**
     * Returns the time when the event occurred.
     */
    public Time getTime()
    {
        return m_time;
    }


    /**
     * Returns the hash code of the thread which created the event.
     */
    public int getThreadId()
    {
        return m_threadId;
    }


    /**
     * This reference is used for grouping events.
     */
    public void setInternalGroupReference(Object pm_reference)
    {
        m_internalGroupReference = pm_reference;
    }


    public Object getInternalGroupReference()
    {
        return m_internalGroupReference;
    }


    public boolean isStackTrace()
    {
        if (m_stackTrace != null)
            return true;
        return false;
    }


    public String getFormattedStackTrace()
    {
        if (m_stackTrace == null)
            return null;

        StringBuffer sb = new StringBuffer();
        sb.append("[StackTrace]");
        sb.append(Util.EOL);
        boolean startToDump = false;
        StackTraceElement[] stack = m_stackTrace.getStackTrace();
        for (int i = 0; i < stack.length; i++)
        {
            if (!startToDump)
            {
                // Frames are skipped up to the first frame of the concrete event class, and that
                // frame plus m_sourceStackDepth more are left out. With depth 0, printing starts
                // at the frame right after it.
                if (stack[i].getClassName().equals(this.getClass().getName()))
                {
                    // check for stack depth
                    i += m_sourceStackDepth;
                    startToDump = true;
                }
            }
            else
            {
                sb.append("\t");
                sb.append("--> ");
                sb.append(stack[i].toString());
                sb.append(Util.EOL);
            }
        }
        return sb.toString();
    }


    public String getFormattedCause()
    {
        if (m_cause == null)
            return null;

        StringBuffer sb = new StringBuffer();
        sb.append("[Cause Id: ");
        sb.append(m_causeId);
        sb.append(']');
        sb.append(Util.EOL);
        sb.append(m_cause.toString());
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        // The cause's own stack trace follows its toString.
        Util.fillStackTrace(m_cause, pw);
        sb.append(writer.toString());
        return sb.toString();
    }


    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb
            .append("[Time: ")
            .append(m_time.getFormattedTime())
            .append("] [Id: ")
            .append(m_id)
            .append("] [Severity: ")
            .append(m_severity.getName())
            .append("] [Message: ")
            .append(m_message)
            .append("] [Category: ")
            .append(m_category)
            .append("] [Alarm: ")
            .append(m_isAlarm)
            .append("] [Ignored: ")
            .append(m_isIgnored)
            .append("] [Thread Id: ")
            .append(m_threadId)
            .append("] [Source: ")
            .append(m_source != null ? m_source : NONE)
            .append("] [Cause Id:")
            .append(m_causeId != null ? m_causeId : NONE)
            .append(']')
            ;
        return sb.toString();
    }


    public String getFormattedSource()
    {
        return m_source;
    }


    private String getSource()
    {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (int i = 0; i < stack.length; i++)
        {
            StackTraceElement element = stack[i];
            if (element.getClassName().equals(this.getClass().getName()))
            {
                // check for stack depth
                int index = i + m_sourceStackDepth;
                // index becomes i + depth + 1, so depth 0 selects the caller of the event class
                // frame. When that would pass the end, the event class frame itself is used.
                if (++index >= stack.length)
                {
                    // if out of bound get current event position at least
                    //but do not cause exception
                    index = i;
                }
                element = stack[index];
                StringBuffer sb = new StringBuffer();
                sb.append("Class: ")
                    .append(element.getClassName())
                    .append(" Method: ")
                    .append(element.getMethodName())
                    .append(" Line: ")
                    .append(element.getLineNumber());
                return sb.toString();
            }
        }
        // NONE is returned when the event class does not appear on the stack.
        return NONE;
    }


    private String getFormattedCauseId()
    {
        StringBuffer sb = new StringBuffer();
        // The id has the form "<event hash code>-<current millis>", which is not guaranteed to be
        // unique.
        sb.append(this.hashCode());
        sb.append('-');
        sb.append(System.currentTimeMillis());
        return sb.toString();
    }


    public Throwable getCause()
    {
        return m_cause;
    }
}
