/*
 * Converts text to and from an escaped form in which each listed accented letter, quote, dash, and
 * each listed ordinal, degree, superscript or trademark sign becomes a five-character token
 * "[$NN]" built from a fixed two-digit number. All other characters pass through unchanged. fixTo
 * and fixFrom use the same table in opposite directions, so the text between them holds only the
 * plain characters and tokens. fixFrom also drops trailing spaces, so a round trip of "Ação "
 * gives "Ação" through the escaped form "A[$02][$03]o ".
 */
package Entidades;

public class Dicionario
{
    
    /**
     * Builds the result one character at a time. For example, "pé-d'água" becomes
     * "p[$19][$33]d[$32][$13]gua". Null input returns an empty string.
     */
    protected static String fixTo(String palavra)
    {
        String res = "";
        
        if(palavra == "" || palavra == null)
            return res;
        
        for(int i = 0; i < palavra.length();i++)
        {
            switch(palavra.charAt(i))
            {
                case 'ã':{res += "[$03]";break;}
                case 'Ã':{res += "[$04]";break;}
                case 'õ':{res += "[$05]";break;}
                case 'Õ':{res += "[$06]";break;}
                case 'â':{res += "[$07]";break;}
                case 'Â':{res += "[$08]";break;}
                case 'ô':{res += "[$09]";break;}
                case 'Ô':{res += "[$10]";break;}
                case 'ê':{res += "[$11]";break;}
                case 'Ê':{res += "[$12]";break;}
                case 'á':{res += "[$13]";break;}
                case 'Á':{res += "[$14]";break;}
                case 'ó':{res += "[$15]";break;}
                case 'Ó':{res += "[$16]";break;}
                case 'ú':{res += "[$17]";break;}
                case 'Ú':{res += "[$18]";break;}
                case 'é':{res += "[$19]";break;}
                case 'É':{res += "[$20]";break;}
                case 'í':{res += "[$21]";break;}
                case 'Í':{res += "[$22]";break;}
                case 'ö':{res += "[$23]";break;}
                case 'Ö':{res += "[$24]";break;}
                case 'ü':{res += "[$25]";break;}
                case 'Ü':{res += "[$26]";break;}
                case 'à':{res += "[$27]";break;}
                case 'À':{res += "[$28]";break;}
                case 'ñ':{res += "[$29]";break;}
                case 'Ñ':{res += "[$30]";break;}
                case '"':{res += "[$31]";break;}
                case '\'':{res += "[$32]";break;}
                case '-':{res += "[$33]";break;}
                case '–':{res += "[$34]";break;}
                case 'º':{res += "[$35]";break;}
                case '°':{res += "[$36]";break;}
                case '²':{res += "[$37]";break;}
                case '¹':{res += "[$38]";break;}
                case '³':{res += "[$39]";break;}
                case 'ª':{res += "[$40]";break;}
                case '™':{res += "[$41]";break;}
                case '’':{res += "[$42]";break;}
                case 'ç':{res += "[$01]";break;}
                case 'Ç':{res += "[$02]";break;}
                default:
                {
                    res += palavra.charAt(i);
                }
            }
        }
        
        return res;
    }
    
    
    /**
     * Scans left to right and treats "[", "$", two characters and "]" as a token only when all
     * five fit inside the string. Any other "[" is copied as it stands.
     */
    protected static String fixFrom(String palavra)
    {
        String res = "";
        
        if(palavra == "" || palavra == null)
            return res;
        
        for(int i = 0; i < palavra.length();i++)
        {
            // The check i + 4 < length ensures the closing bracket exists. A token ending exactly
            // at the last character still passes; for "[$01]" of length 5, i = 0 gives 4 < 5.
            if(palavra.charAt(i) == '[' && i + 4 < palavra.length())
            {
                if(palavra.charAt(i+1) == '$' && palavra.charAt(i+4) == ']')
                {
                    // The two characters between "$" and "]" must be digits, or parseInt throws
                    // NumberFormatException. Text such as "[$ab]" in the input therefore fails
                    // instead of being copied.
                    int letra = Integer.parseInt(palavra.substring(i+2, i+4));
                    
                    switch(letra)
                    {
                        // Labels 01 to 07 are octal literals, but each equals its decimal value,
                        // so they match the numbers that parseInt produces.
                        case 01: {res += "ç";break;}
                        case 02: {res += "Ç";break;}
                        case 03: {res += "ã";break;}
                        case 04: {res += "Ã";break;}
                        case 05: {res += "õ";break;}
                        case 06: {res += "Õ";break;}
                        case 07: {res += "â";break;}
                        case 8: {res += "Â";break;}
                        case 9: {res += "ô";break;}
                        case 10: {res += "Ô";break;}
                        case 11: {res += "ê";break;}
                        case 12: {res += "Ê";break;}
                        case 13: {res += "á";break;}
                        case 14: {res += "Á";break;}
                        case 15: {res += "ó";break;}
                        case 16: {res += "Ó";break;}
                        case 17: {res += "ú";break;}
                        case 18: {res += "Ú";break;}
                        case 19: {res += "é";break;}
                        case 20: {res += "É";break;}
                        case 21: {res += "í";break;}
                        case 22: {res += "Í";break;}
                        case 23: {res += "ö";break;}
                        case 24: {res += "Ö";break;}
                        case 25: {res += "ü";break;}
                        case 26: {res += "Ü";break;}
                        case 27: {res += "à";break;}
                        case 28: {res += "À";break;}
                        case 29: {res += "ñ";break;}
                        case 30: {res += "Ñ";break;}
                        case 31: {res += "\"";break;}
                        case 32: {res += "'";break;}
                        case 33: {res += "-";break;}
                        case 34: {res += "–";break;}
                        case 35: {res += "º";break;}
                        case 36: {res += "°";break;}
                        case 37: {res += "²";break;}
                        case 38: {res += "¹";break;}
                        case 39: {res += "³";break;}
                        case 40: {res += "ª";break;}
                        case 41: {res += "™";break;}
                        case 42: {res += "’";break;}
                    }
                    
                    // Together with the loop's own increment, this skips the rest of the
                    // five-character token. A number with no case here adds nothing, so that token
                    // is simply dropped.
                    i+=4;
                }
                else
                    res += palavra.charAt(i);
            }
            else
                res += palavra.charAt(i);
            
        }
        
        return trataTexto(res);
    }

    /**
     * Removes trailing spaces only; tabs and leading spaces stay. "ab  " counts two blanks and
     * returns "ab", and a string made only of spaces returns "". Null, empty, or text with no
     * trailing space is returned as it is.
     */
    private static String trataTexto(String texto) {
        if(texto != null && !texto.equals("") && texto.charAt(texto.length() - 1) == ' ')
        {
            int numBrancos = 0;
            
            
            while(numBrancos < texto.length() && texto.charAt(texto.length() - numBrancos - 1) == ' ')
                numBrancos++;
            
            if(numBrancos >= texto.length())
                return "";
            
            return texto.substring(0, texto.length() - numBrancos);
        }
            
        return texto;
    }
    
}
