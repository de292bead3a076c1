/*
 * Authenticates against an LDAP directory in two binds. First it binds with an administrative
 * identity, whose password is read from an encrypted XML resource, and searches below the
 * configured users entry for the entry whose username attribute equals the escaped login name. It
 * then closes that context and binds again with the found entry's DN and the user's own password,
 * so success means the directory accepted those credentials. Every setting comes from the
 * parameters node. Each failure is wrapped in an AuthenticationException carrying a configuration,
 * security or system event.
 */
package com.cytevia.sas.authentication;

import com.cytevia.sas.event.resource.configuration.EventConf1002;
import com.cytevia.sas.event.resource.debug.EventDbug9998;
import com.cytevia.sas.event.resource.security.EventSecu1000;
import com.cytevia.sas.event.resource.security.EventSecu1001;
import com.cytevia.sas.event.resource.system.EventSysm1001;
import com.cytevia.sas.event.resource.system.EventSysm1008;
import com.cytevia.sas.user.AbstractUser;
import com.cytevia.sas.util.io.TripleDesInputStream;
import com.cytevia.sas.util.resource.ResourceAccessService;
import com.cytevia.sas.util.xml.XmlDocument;
import com.cytevia.sas.util.xml.XmlNode;
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.IOException;
import java.security.Security;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.xml.sax.SAXException;

public class LDAPAuthentication extends AbstractAuthentication{

    public LDAPAuthentication(){
    }

    /**
     * pm_xmlParams is the user authentication part of the configuration file
     */
    protected void checkUser(AbstractUser pm_user, XmlNode pm_xmlParams) throws AuthenticationException{

        Hashtable env = new Hashtable();
        String szSuffix;
        String szUrl;
        XmlDocument pwdDoc = null;
        SearchControls constraints ;
        String szFilter;
        DirContext ctx = null;
        String szUsersCN;
        String szAttrUserName;
        NamingEnumeration searchResults=null;
        String szScope;
        String szUserDn;
        String szUserName;

        // Adds the SSL provider before any context is built; if it is already installed,
        // addProvider leaves the provider list unchanged.
        Security.addProvider(new Provider());

        szSuffix = pm_xmlParams.getNodeValue("ldap-suffix");
        szUrl = pm_xmlParams.getNodeValue("ldap-server-url");
        szScope = pm_xmlParams.getNodeValue("ldap-users-scope");
        constraints = new SearchControls();
        szUsersCN = pm_xmlParams.getNodeValue("ldap-users-cn");
        szAttrUserName = pm_xmlParams.getNodeValue("ldap-username-attr");
        szUserName = pm_user.getName();
        szFilter = "";


        // Configure SSL if required
            if (pm_xmlParams.getNodeValue("ldap-enable-ssl").equalsIgnoreCase("yes"))
            {
               // SSL is turned on only by the word yes, in any letter case; any other value leaves
               // the default protocol.
               env.put(Context.SECURITY_PROTOCOL, "ssl");
            }

        //Setup URL and base paramters
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        // Simple authentication sends the DN and password as given, and both the admin bind and
        // the user bind below use it.
        env.put("java.naming.security.authentication", "simple");

        // A trailing slash is added only when missing, so the URL and suffix are joined by exactly
        // one slash and the suffix forms the base DN path.
        if (!szUrl.endsWith("/")) szUrl+="/";
        env.put(Context.PROVIDER_URL, szUrl + szSuffix);

        // The admin password is read from an encrypted XML resource
        try{
            // The ldap-admin-pwd value names a resource. It is opened, decrypted through
            // TripleDesInputStream and parsed as XML whose password tag holds the admin
            // credential.
            pwdDoc = new XmlDocument(new TripleDesInputStream(
                                ResourceAccessService.toInputStream(pm_xmlParams.getNodeValue("ldap-admin-pwd")),
                                "***todo***"));

            // The admin principal is the configured admin CN followed by the suffix; for example,
            // cn=admin with dc=x gives cn=admin,dc=x.
            env.put(Context.SECURITY_PRINCIPAL, pm_xmlParams.getNodeValue("ldap-admin-cn") + "," + szSuffix);
            env.put(Context.SECURITY_CREDENTIALS, pwdDoc.getTagValue("password"));

        }
        catch (IOException e){
            // A resource that cannot be read is reported as a configuration error, while
            // unparsable content is reported as a system error; both events name the resource.
            throw new AuthenticationException(new EventConf1002(pm_xmlParams.getNodeValue("ldap-admin-pwd"),e));
        }
        catch (SAXException e){
            throw new AuthenticationException(new EventSysm1001(pm_xmlParams.getNodeValue("ldap-admin-pwd"),e));
        }

        try{
            // This first bind uses the admin identity. If it fails, the NamingException is
            // reported as a system error, not as a bad user password.
            ctx = new InitialDirContext(env);

            //Set search filter/scope

            if (szScope.compareTo("OBJECT") == 0) constraints.setSearchScope (SearchControls.OBJECT_SCOPE);
            // These and the OBJECT test compare case-sensitively, and an unrecognised value keeps
            // the SearchControls default of one-level scope.
            if (szScope.compareTo("ONELEVEL") == 0) constraints.setSearchScope (SearchControls.ONELEVEL_SCOPE);
            if (szScope.compareTo("SUBTREE") == 0) constraints.setSearchScope (SearchControls.SUBTREE_SCOPE);

            // Escaping stops characters such as * or ( in a login name from widening the search.
            // With attribute uid, the name a*b gives the filter uid=a\2ab.
            szFilter = szAttrUserName + "=" + escapeLdapFilter(pm_user.getName());

            //Run the search
            searchResults=ctx.search(szUsersCN, szFilter, constraints);

            // Only the first match is used. Its name is taken as relative to the users entry, so
            // the users CN and the suffix are appended to form the full DN.
            if (searchResults!=null && searchResults.hasMore()){
                    SearchResult si = (SearchResult) searchResults.next();
                    szUserDn = si.getName() + "," + szUsersCN + "," + szSuffix;
                    new EventDbug9998("User ["+szUserName+"] found in LDAP repository.");
            }
            else
                throw new AuthenticationException(new EventSecu1001(szUserName));

            // An empty password would make the bind anonymous, which a directory may accept
            if (pm_user.getPassword() == null || pm_user.getPassword().length() == 0)
                throw new AuthenticationException(new EventSecu1000(szUserName));

            // Bind again with the user's own credentials to check the password
            searchResults.close();
            // The admin context is closed before the second bind. The user's DN and password then
            // replace the admin principal and credentials in the same environment.
            ctx.close();
            env.put(Context.SECURITY_PRINCIPAL, szUserDn);
            env.put(Context.SECURITY_CREDENTIALS, pm_user.getPassword());
            try{
                // Any NamingException from this bind is reported as a security event for the user
                // rather than as a system error.
                ctx = new InitialDirContext(env);
            }
            catch(NamingException ne){
                throw new AuthenticationException(new EventSecu1000(szUserName));
            }

            if (pm_user!=null){
                pm_user.getName().length();
            }
    }
    catch(NamingException e){
        // Other naming errors, such as a failed admin bind or search, become a system event
        // carrying the directory's message.
        throw new AuthenticationException(new EventSysm1008(e.getMessage(),e));
    }
    finally{
        // Closes whatever is still open, including the user's context after a successful bind.
        // Close errors are ignored so they cannot replace an exception already thrown.
        try{
            if (searchResults != null) searchResults.close();
            if (ctx != null) ctx.close();
        }
        catch(NamingException e){
        }
    }
}

    /**
     * Escapes the characters that have a special meaning in an LDAP search filter
     */
    private static String escapeLdapFilter(String value){
        // Null passes through unchanged. Backslash, star, both parentheses and NUL each become a
        // backslash and two hex digits, so a(b) becomes a\28b\29; every other character is copied
        // as is.
        if (value == null) return null;
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++){
            char c = value.charAt(i);
            switch (c){
                case '\\': escaped.append("\\5c"); break;
                case '*': escaped.append("\\2a"); break;
                case '(': escaped.append("\\28"); break;
                case ')': escaped.append("\\29"); break;
                case '\0': escaped.append("\\00"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

}
